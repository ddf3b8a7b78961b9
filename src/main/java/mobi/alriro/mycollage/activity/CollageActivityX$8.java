package mobi.alriro.mycollage.activity;

import mobi.alriro.mycollage.tracks.MultipleView;

class CollageActivityX$8 implements MultipleView.MultipleViewListener {
    final CollageActivityX activity;
    /**
     * Fixed at construction, so onPause waits on this project even if the activity later holds
     * another.
     */
    final MyProjectX projectX;

    CollageActivityX$8(CollageActivityX collageActivityX, MyProjectX myProjectX) {
        this.activity = collageActivityX;
        this.projectX = myProjectX;
    }

    @Override // mobi.alriro.mycollage.tracks.MultipleView.MultipleViewListener
    public void seekToTime(long j) {
        this.activity.playView.seekPlayTime(j, true);
    }

    @Override // mobi.alriro.mycollage.tracks.MultipleView.MultipleViewListener
    public void onSelectedSpaceIndex(int index) {

    }

    @Override // mobi.alriro.mycollage.tracks.MultipleView.MultipleViewListener
    public void onPlay() {
        this.activity.play();
    }

    @Override // mobi.alriro.mycollage.tracks.MultipleView.MultipleViewListener
    public void onPause() {
        // The pause is posted to the handler and waitPlaySources runs on disposeTask. Nothing
        // orders the two against each other.
        this.activity.handler.post(() -> this.activity.pausePlay());
        this.activity.disposeTask.execute(() -> this.projectX.waitPlaySources());
    }
}
