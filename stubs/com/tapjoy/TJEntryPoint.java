// Stand-in for Tapjoy's TJEntryPoint (where in the game a placement is requested).
package com.tapjoy;

public enum TJEntryPoint {
    ENTRY_POINT_UNKNOWN, ENTRY_POINT_OTHER, ENTRY_POINT_MAIN_MENU, ENTRY_POINT_HUD, ENTRY_POINT_EXIT,
    ENTRY_POINT_FAIL, ENTRY_POINT_COMPLETE, ENTRY_POINT_INBOX, ENTRY_POINT_INIT, ENTRY_POINT_STORE
}
