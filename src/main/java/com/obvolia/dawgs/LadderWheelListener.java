package com.obvolia.dawgs;

import kankan.wheel.widget.b;

final class LadderWheelListener implements b {
        final ld_ActivityLanding activity;
        
        LadderWheelListener(ld_ActivityLanding activity) {
            this.activity = activity;
        }
        
        @Override
        public final void a(int start) {
            activity.settings.playSound(R.raw.click);
            // Takes the label text before the first space, so "Gold: $500" gives "PLAY: Gold:
            // Ladder".
            activity.playNowButton.setText("PLAY: " + activity.jackpotLabels[start].split(" ")[0] + " Ladder");
        }
    }
