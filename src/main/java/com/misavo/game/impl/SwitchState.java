/*
 * Singleton that records a process-wide enabled flag.
 */
package com.misavo.game.impl;

public final class SwitchState {
   public static final SwitchState INSTANCE = new SwitchState();
   /**
    * Holds 0 until setEnabled runs, then 1 for enabled or -1 for disabled.
    */
   private static int state;

   private SwitchState() {
   }

   public final void setEnabled(boolean enabled) {
      state = enabled ? 1 : -1;
   }
}
