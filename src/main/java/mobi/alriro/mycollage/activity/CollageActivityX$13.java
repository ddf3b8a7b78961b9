package mobi.alriro.mycollage.activity;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.player.PlayObserverX;

class CollageActivityX$13 implements PlayObserverX {
    final CollageActivityX activity;

    boolean isRunning;

    CollageActivityX$13(CollageActivityX activity) {
        this.activity = activity;
    }

    long time = 0;

    @Override // biz.renvania.ffplayerlibx.player.PlayObserverX
    public void updateNextTime(PlaybackState playbackState) {
        // Drops calls that come less than 100 ms after the previous one.
        if (System.currentTimeMillis() - this.time < 100) {
            return;
        }
        this.time = System.currentTimeMillis();
        // While a posted update has not run yet, new timestamps are dropped rather than queued.
        if (this.isRunning) {
            return;
        }
        this.isRunning = true;
        this.activity.handler.post(() -> {
            if (this.activity.projectX != null) {
                long timestamp = playbackState.getTimestamp();
                // Negative timestamps are shown as 0.
                if (timestamp < 0) {
                    timestamp = 0;
                }
                String formattedTime = this.activity.nowFormatter.format(timestamp);
                // The "s" suffix is added only while the seconds formatter is active.
                if (this.activity.nowFormatter == this.activity.secondFormatter) {
                    formattedTime = formattedTime + "s";
                }
                this.activity.playTimeText.setText(formattedTime);
                if (this.activity.multipleView != null) {
                    this.activity.multipleView.updatePlayTime();
                }
            }
            this.isRunning = false;
        });
    }
}
