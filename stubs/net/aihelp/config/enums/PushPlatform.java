// Stand-in for the AIHelp SDK's net.aihelp.config.enums.PushPlatform.
package net.aihelp.config.enums;

public enum PushPlatform {
    FIREBASE
}
