package mobi.alriro.mycollage.activity;

import biz.renvania.ffplayerlibx.ProjectX;

import mobi.alriro.mycollage.widget.AdjustBarView2;

class CollageActivityX$9 implements AdjustBarView2.AdjustBarInProgressListener {
    final CollageActivityX activity;

    CollageActivityX$9(CollageActivityX activity) {
        this.activity = activity;
    }

    @Override // mobi.alriro.mycollage.widget.AdjustBarView2.AdjustBarInProgressListener
    public void onRoundChanged(int i) {
        // Playback pauses on every change, even when the change is then skipped.
        this.activity.pause();
        // Changes made while spaces are drawing are dropped, not queued.
        if (this.activity.layoutMaterial.isSpaceDrawing()) {
            return;
        }
        // The slider value is used as the animator's play time, mapping progress onto its value
        // range. The animator must produce a Float.
        this.activity.roundAnimator.setCurrentPlayTime(i);
        this.activity.layoutMaterial.setSpaceRound(((Float) this.activity.roundAnimator.getAnimatedValue()).floatValue());
        this.activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    @Override // mobi.alriro.mycollage.widget.AdjustBarView2.AdjustBarInProgressListener
    public void onPaddingChanged(int i) {
        this.activity.pause();
        if (this.activity.layoutMaterial.isSpaceDrawing()) {
            return;
        }
        this.activity.paddingAnimator.setCurrentPlayTime(i);
        this.activity.layoutMaterial.setSpacePadding(((Float) this.activity.paddingAnimator.getAnimatedValue()).floatValue());
        // Padding and margin changes both set this same flag.
        this.activity.isSetPadding = true;
        this.activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    @Override // mobi.alriro.mycollage.widget.AdjustBarView2.AdjustBarInProgressListener
    public void onMarginChanged(int i) {
        this.activity.pause();
        if (!this.activity.layoutMaterial.isSpaceDrawing()) {
            this.activity.marginAnimator.setCurrentPlayTime(i);
            this.activity.layoutMaterial.setLayoutPadding(((Float) this.activity.marginAnimator.getAnimatedValue()).floatValue());
            this.activity.isSetPadding = true;
            this.activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
        // Set even when the margin change was skipped, unlike isSetPadding above.
        MyProjectX.isAdjustMargin = true;
    }
}
