/*
 * Lets the user cut a region out of one image and save it as a PNG sticker. onCreate takes the
 * image Uri from either an ACTION_SEND share with an image MIME type or a "uri" string extra, and
 * initView wires up the buttons. onResume then loads the image through CropHelper and gives it to
 * the CutoutView. The user either draws a free selection or picks a shape mask from a panel that
 * slides up from the bottom. The cutout button takes the cut bitmap and writes it on a worker
 * thread. The handler then closes the progress dialog and, only on success, publishes the result
 * through PickResult and finishes.
 */
package mobi.alriro.newsticker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import utils.SettingsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bitmap.CropCallback;
import app.bitmap.CropHelper;
import app.target.PackageNameMapper;

import collage.layout.ShapePath;

import item.SelectableImageRes;

import data.PickResult;

import mobi.alriro.cutoutlayout.view.CutoutView;
import mobi.alriro.cutoutlayout.widget.CutoutShapeLayout;
import mobi.alriro.cutoutlayout.widget.adapter.CutoutShapeAdapter;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.R;

public class CutoutActivity extends FragmentActivityTemplate {

    private Bitmap bitmap;
    private Uri imageUri;
    /**
     * Holds sticker names in save order, while resultMap maps each name to its SelectableImageRes.
     * saveSticker fills both on the worker thread, and finishWithResult reads them once message 1
     * reaches the handler.
     */
    private List resultList = new ArrayList<>();
    private Map resultMap = new HashMap<>();

    private FrameLayout guideLayout;
    private FrameLayout drawButton, shapeButton;

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * activity, the main thread. The worker thread reports back here with 0 when saving failed and
     * 1 when it succeeded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissProcessDialog();
                    break;
                case 1:
                    dismissProcessDialog();
                    finishWithResult(resultList, resultMap);
                    break;
            }
        }
    };
    private CutoutShapeLayout cutoutShapeLayout;
    private CutoutView cutoutView;

    private void initView() {
        guideLayout = (FrameLayout) findViewById(R.id.cutout_content);

        // checkFirstRun stores the shown flag at the same moment it returns true, so the guide
        // appears only while that setting is absent.
        if (checkFirstRun()) {
            showGuide();
        }

        FrameLayout backButton = (FrameLayout) findViewById(R.id.btn_cutoutback);
        FrameLayout cutoutButton = (FrameLayout) findViewById(R.id.btn_cutout);
        drawButton = (FrameLayout) findViewById(R.id.btn_draw);
        shapeButton = (FrameLayout) findViewById(R.id.btn_shape);
        cutoutView = (CutoutView) findViewById(R.id.cutout_view);

        backButton.setBackgroundResource(R.drawable.ripple_bg);
        cutoutButton.setBackgroundResource(R.drawable.ripple_bg);
        drawButton.setBackgroundResource(R.drawable.ripple_bg);
        shapeButton.setBackgroundResource(R.drawable.ripple_bg);
        // Replaces the ripple just set on the draw button with the selected colour, because free
        // drawing is the starting mode.
        drawButton.setBackgroundResource(R.color.cutout_btn_selected);

        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawButton.setBackgroundResource(R.color.cutout_btn_selected);
                shapeButton.setBackgroundColor(Color.parseColor("#00000000"));
                cutoutView.setDraw(true);

                if (cutoutShapeLayout != null) {
                    // Slides the panel down by its own height, from its resting place to just
                    // below it.
                    Animation animation = new TranslateAnimation(0, 0, 0, cutoutShapeLayout
                            .getHeight());
                    animation.setDuration(200);
                    final View panel = cutoutShapeLayout;
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation a) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation a) {
                        }

                        @Override
                        public void onAnimationEnd(Animation a) {
                            panel.setVisibility(View.GONE);
                            // The removal is posted to run after this callback instead of inside
                            // it, so the view tree is not changed while the animation is still
                            // finishing.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((FrameLayout) guideLayout.getParent()).removeView(panel);
                                }
                            });
                        }
                    });
                    cutoutShapeLayout.startAnimation(animation);
                    // The reference is cleared at once, so a later showShapePanel builds a new
                    // panel. A delayed show that is still pending then sees a different reference
                    // and does nothing.
                    cutoutShapeLayout = null;
                }
            }
        });

        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawButton.setBackgroundColor(Color.parseColor("#00000000"));
                shapeButton.setBackgroundResource(R.color.cutout_btn_selected);

                showShapePanel();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cutoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this returns null, no dialog or save starts, but the shape panel below is
                // still slid away.
                final Bitmap cut = cutoutView.getCutoutBitmap(bitmap);
                if (cut != null) {
                    showProcessDialog();
                    // Saving runs off the main thread, and its boolean result comes back to the
                    // handler as message 1 or 0.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(saveSticker(cut) ? 1 : 0);
                        }
                    }).start();
                }
                // Slides the panel down and drops the reference, but sets no end listener, so the
                // panel view is not removed here.
                if (cutoutShapeLayout != null) {
                    Animation animation = new TranslateAnimation(0, 0, 0, cutoutShapeLayout
                            .getHeight());
                    animation.setDuration(200);
                    cutoutShapeLayout.startAnimation(animation);
                    cutoutShapeLayout = null;
                }
            }
        });
    }

    private void showShapePanel() {
        // The panel is created once per open and attached full width at the bottom of
        // guideLayout's parent, which is cast to FrameLayout.
        if (cutoutShapeLayout == null) {
            cutoutShapeLayout = new CutoutShapeLayout(this);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.BOTTOM;
            ((FrameLayout) guideLayout.getParent()).addView(cutoutShapeLayout, flp);
        }

        // Set to INVISIBLE rather than GONE, so the panel still gets laid out. After 100 ms,
        // getHeight gives the real distance for the slide-up animation.
        cutoutShapeLayout.setVisibility(View.INVISIBLE);
        final CutoutShapeLayout panel = cutoutShapeLayout;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the panel was closed or replaced within those 100 ms.
                if (panel != cutoutShapeLayout) {
                    return;
                }
                Animation animation = new TranslateAnimation(0, 0, cutoutShapeLayout.getHeight(), 0);
                animation.setDuration(200);
                cutoutShapeLayout.startAnimation(animation);
                cutoutShapeLayout.setVisibility(View.VISIBLE);
            }
        }, 100);

        // Registered again on each call. Picking a shape switches the CutoutView from drawing to
        // mask mode.
        cutoutShapeLayout.setOnItemClickListener(new CutoutShapeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, WBRes resBean) {
                // The item view's tag must be a WBImageRes, otherwise the cast throws. Names
                // ending in ".xml" are drawn from a vector path, and any other name is loaded as a
                // bitmap.
                WBImageRes object = (WBImageRes) view.getTag();
                Bitmap mask = object.getImageFileName().endsWith(".xml")
                        ? pathMask(object.getImageFileName()) : object.getLocalImageBitmap();
                if (mask != null) {
                    cutoutView.setMaskBitmap(mask);
                    cutoutView.setDraw(false);
                }
            }
        });
    }

    /**
     * Paints a shape outline given as an SVG asset, white on transparent, as a mask bitmap.
     */
    private Bitmap pathMask(String assetPath) {
        // Returns null when the asset cannot be loaded or has no path, and then the tap leaves the
        // CutoutView unchanged.
        ShapePath shapePath = ShapePath.loadSvgAsset(this, assetPath, 400);
        if (shapePath == null || shapePath.getPath() == null) {
            return null;
        }
        RectF bounds = new RectF();
        shapePath.getPath().computeBounds(bounds, true);
        // The mask is sized to the path's right and bottom edges rounded up, so it covers
        // everything from the origin to the far edge, with at least 1 by 1 pixel. For example,
        // bounds ending at right 399.2 and bottom 250.0 give a 400 by 250 bitmap.
        Bitmap mask = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(bounds.right)),
                Math.max(1, (int) Math.ceil(bounds.bottom)), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        new Canvas(mask).drawPath(shapePath.getPath(), paint);
        return mask;
    }

    /**
     * Saves the cut-out as a DIY sticker, where the DIY sticker list reads them, and adds it to
     * the result.
     */
    private boolean saveSticker(Bitmap cut) {
        String target = PackageNameMapper.mapPackageToAppName(getPackageName());
        // The folder under external storage is named after the value the mapper returns for this
        // package. Each file is named by the current time in milliseconds.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + target + "/diySticker");
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            // The result of mkdirs is not checked. If the folder is still missing, the
            // FileOutputStream constructor throws and the method returns false.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Builds names such as "diy_<millis>.png". The name is the key in both resultList and
        // resultMap.
        String name = "diy_" + file.getName();
        SelectableImageRes res = new SelectableImageRes();
        res.setContext(getApplicationContext());
        res.setName(name);
        res.setIconFileName(file.getAbsolutePath());
        res.setImageFileName(file.getAbsolutePath());
        // Icon and image point at the same PNG file, and both are marked as CACHE locations.
        res.setIconType(WBRes.LocationType.CACHE);
        res.setImageType(WBRes.LocationType.CACHE);
        resultList.add(name);
        resultMap.put(name, res);
        return true;
    }

    private void markGuideShown() {
        SettingsStore.putString(getApplicationContext(), "diy", "first", "1");
    }

    /**
     * Returns true only when the stored "diy"/"first" value is not "1". It writes "1" before
     * returning, so the next call returns false.
     */
    private boolean checkFirstRun() {
        String s = SettingsStore.getString(getApplicationContext(), "diy", "first");
        if ("1".equals(s)) {
            return false;
        }

        markGuideShown();
        return true;
    }

    /**
     * Puts the guide image centred on a semi-transparent dark overlay. A tap only hides the
     * overlay, and the image stays attached.
     */
    private void showGuide() {
        guideLayout.setVisibility(View.VISIBLE);
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.guide);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        guideLayout.addView(image, params);
        guideLayout.setBackgroundColor(Color.parseColor("#99000000"));
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A shared image without a stream shows a warning and calls finish(). finish() does not
        // end this method, so initView still runs. A share of any other type leaves imageUri null.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            // Without a share, the image comes from an optional "uri" string extra. If that extra
            // is absent, no image is loaded.
            String uriPath = intent.getStringExtra("uri");
            if (uriPath != null)
                imageUri = Uri.parse(uriPath);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the loaded image's pixels and clears the field.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();

        // Runs on resume while imageUri is set and no image is loaded yet. The progress dialog is
        // closed in the crop callback.
        if (imageUri != null && bitmap == null) {
            showProcessDialog();
            // The callback stores the bitmap in the field. That makes the condition above false,
            // so later resumes do not crop again.
            CropHelper.crop(this, imageUri, 800, new CropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    dismissProcessDialog();
                    CutoutActivity.this.bitmap = bitmap;
                    cutoutView.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Results travel in the static PickResult fields as copies of the given collections. The
     * returned Intent carries no extras, only result code 4097.
     */
    public void finishWithResult(List selectResList, Map resMap) {
        Intent intent = new Intent();
        PickResult.selectedList = new ArrayList(selectResList);
        PickResult.selectedMap = new HashMap(resMap);
        setResult(4097, intent);
        finish();
    }
}
