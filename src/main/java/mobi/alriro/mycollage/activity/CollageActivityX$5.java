package mobi.alriro.mycollage.activity;

import item.SelectableImageRes;

import mobi.alriro.mycollage.view.StickerSelectGridFragment;

class CollageActivityX$5 implements StickerSelectGridFragment.OnSelectItemListener {
    final CollageActivityX activity;

    CollageActivityX$5(CollageActivityX activity) {
        this.activity = activity;
    }

    @Override
    public void onPromptClick() {
    }

    @Override
    public void onCloseClick() {
        this.activity.delStickerView();
    }

    @Override
    public void stickerItemClick(SelectableImageRes selectableImageRes, int resCategoryIndex, int resIndex) {
        // Only the category index is kept; resIndex is not used.
        this.activity.stickerIndex = resCategoryIndex;
        // The sticker is added on disposeTask, off the calling thread.
        this.activity.disposeTask.submit(() -> this.activity.addSticker(selectableImageRes));
    }
}
