/*
 * On each wheel change, plays the click sound and relabels the landing play button with the first
 * space-separated word of the newly selected jackpot label. For example, the label "Gold: $500"
 * gives "PLAY: Gold: Ladder". newValue indexes jackpotLabels, so it must be within that array.
 */
package com.obvolia.dawgs;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class LadderWheelListener implements OnWheelChangedListener {
        final ld_ActivityLanding activity;
        
        LadderWheelListener(ld_ActivityLanding activity) {
            this.activity = activity;
        }
        
        @Override
        public final void onChanged(WheelView wheel, int oldValue, int newValue) {
            activity.settings.playSound(R.raw.click);
            activity.playNowButton.setText("PLAY: " + activity.jackpotLabels[newValue].split(" ")[0] + " Ladder");
        }
    }
