/*
 * Callback that forwards Adjust attribution changes to its implementer.
 */
package com.misavo.game.listener;

import com.adjust.sdk.AdjustAttribution;

public interface IAdjustListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
