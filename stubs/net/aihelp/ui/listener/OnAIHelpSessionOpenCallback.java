// Stand-in for the AIHelp SDK's net.aihelp.ui.listener.OnAIHelpSessionOpenCallback.
package net.aihelp.ui.listener;

public interface OnAIHelpSessionOpenCallback {
    void onAIHelpSessionOpened();
}
