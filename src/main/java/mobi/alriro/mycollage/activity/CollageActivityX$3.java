package mobi.alriro.mycollage.activity;

import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;

import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.widget.BgImageNewView;

class CollageActivityX$3 implements BgImageNewView.BgItemClickListener {
    final CollageActivityX activity;

    CollageActivityX$3(CollageActivityX activity) {
        this.activity = activity;
    }

    @Override // mobi.alriro.mycollage.widget.BgImageNewView.BgItemClickListener
    public void onClickGallery() {
        this.activity.pause();
        try {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // 1536 identifies this pick when the result comes back to the activity.
            this.activity.startActivityForResult(intent, 1536);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // mobi.alriro.mycollage.widget.BgImageNewView.BgItemClickListener
    public void onClickRes(BgImageRes bgImageRes) {
        this.activity.pause();
        // The project is read once at click time, and the background task uses that instance.
        MyProjectX myProjectX = this.activity.projectX;
        if (myProjectX == null) {
            return;
        }
        this.activity.disposeTask.execute(() -> {
            Handler handler = this.activity.handler;
            myProjectX.setBackground(bgImageRes, handler);
            // The flag is set only after setBackground returns.
            MyProjectX.isSetBg = true;
        });
    }
}
