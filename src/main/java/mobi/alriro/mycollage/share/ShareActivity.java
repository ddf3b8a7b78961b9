/*
 * Runs the export-and-share screen for a collage project. onCreate takes the project from the
 * static inputProjectX slot and an optional recorder config from the intent, then wires the share
 * buttons. On resume, a worker thread waits until CollageActivityX.playSurfaceRun is false.
 * runCoding then destroys the project's resources and, on RESOURCE_DESTROYED, either renders one
 * still image (startOutImage, ThumbnailGenerator, toSaveImage) when no config was given, or
 * encodes a video (codingVideo, VideoRecorder). Both paths set shareUri, sharePath and save, which
 * gate toShare. The back paths stop a running recorder and finish only after the project reports
 * RESOURCE_DESTROYED.
 */
package mobi.alriro.mycollage.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import app.bitmap.BitmapUtils;
import app.media.frame.TexturePool;
import app.share.ShareEmail;
import app.share.ShareGeneric;
import app.share.ShareImages;
import app.share.ShareIntents;
import app.share.ShareTags;
import app.share.ShareTargets;
import app.target.SocialPackages;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.sysadslib.lib.MaxAdManger;

import holder.IconHolder;
import utils.SettingsStore;
import app.AppContextHolder;

import storage.FileSaver;
import storage.SaveRequest;
import storage.SaveResult;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;

import mobi.alriro.ffplayerlib.core.VideoCodingListener;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.swap.SwapBitmap;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.CollageActivityX;
import mobi.alriro.mycollage.activity.MyProjectX;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.event.SaveFileBean;
import mobi.alriro.mycollage.utils.ImgUtils;
import mobi.alriro.mycollage.widget.SquareProgress;

import recorder.ThumbnailGenerator;
import recorder.VideoRecorder;

public class ShareActivity extends FragmentActivityTemplate {
    /**
     * Chooses the branch taken in toShare; the buttons here set every value except SAVE, which is
     * the only value exempt from the saved-URI check.
     */
    public enum ShareType {
        SAVE, INS, FACEBOOK, TWITTER, MAIL, MORE, WHATSAPP, MESSAGE
    }

    /**
     * Static hand-off slot that must be filled before onCreate runs; onCreate moves it into
     * mProjectX and clears it, so the static no longer holds the project.
     */
    public static MyProjectX inputProjectX;
    /**
     * Main-looper handler through which worker threads post UI work; onDestroy removes all of its
     * pending callbacks.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    ProgressBar progressBar;
    VideoRecorder recorder;
    /**
     * Content URI of the exported file; null until a save completes or the recorder starts, and
     * getImageSaveState treats null as "nothing to share yet".
     */
    Uri shareUri;
    /**
     * Project being exported; destroyProjectX sets it to null, and the waiting thread,
     * startOutImage, codingVideo and the recorder's stop callback all check for null to stop
     * early.
     */
    MyProjectX mProjectX;
    /**
     * Becomes true once export has finished or failed; toShare ignores every tap while it is
     * false, and the back key finishes at once when it is true.
     */
    boolean save;
    private boolean isDestroy = false;
    ImageView saveImage;
    private ImageView adbgImageView;
    private ShareType shareType;
    /**
     * Set when a share is requested after save is true but before shareUri exists;
     * saveImageToLowVersion clears it and calls toShare again after a successful save.
     */
    private boolean isNeedShareImage = false;
    /**
     * True between onResume and onPause; the waiting thread and the progress poll both stop when
     * it becomes false.
     */
    private boolean isShowActivity;
    /**
     * Makes runCoding start the export only once; later resumes only restart the progress poll.
     */
    private boolean isStartCoding = false;
    Bitmap iconBitmap;
    SquareProgress mSquareProgress;
    private static final int THUMB_SIZE = 150;
    ThumbnailGenerator pixelOut;
    private ShareCopyDialog copyDialog;
    private View croutonLayout;
    private ImageView croutonBg;
    private TextView croutonText;
    /**
     * Read from the OUT_PUT_CONFIG extra; null selects the still-image export, non-null selects
     * video encoding.
     */
    VideoRecorder.RecorderConfig outputConfig;

    public static final String OUT_PUT_CONFIG = "OutputConfig";

    /**
     * Largest child count of any LayoutMaterial found by startOutImage's visitor; it is passed to
     * getExportRenderOptions and only ever grows.
     */
    int inputSpaceSize = 0;

    private FrameLayout nativeView;

    public FrameLayout clipHistoryLayout;

    public ClipHistoryLayout clipHistoryView;

    public final static int SHARE_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsNeedFull(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_view);

        // Take the handed-over project and clear the static slot, so a later launch cannot pick up
        // the same instance.
        mProjectX = inputProjectX;
        inputProjectX = null;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing intent, bundle or key leaves outputConfig null, which later selects
                // the image export.
                outputConfig = (VideoRecorder.RecorderConfig) bundle.getSerializable(OUT_PUT_CONFIG);
            }
        }

        initCroutonLayout();
        adbgImageView = (ImageView) findViewById(R.id.ad_img);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        clipHistoryLayout = (FrameLayout) findViewById(R.id.clipHistory_layout);
        // Created once and added to clipHistoryLayout only while shown; both listeners below
        // remove it and hide the container again.
        clipHistoryView = new ClipHistoryLayout(ShareActivity.this);
        clipHistoryView.setBtnClipBckClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipHistoryLayout.removeView(clipHistoryView);
                clipHistoryLayout.setVisibility(View.GONE);
            }
        });
        clipHistoryView.setClipListViewOnItemClcikListener(new ClipListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View v, int position) {
                // position indexes MyCollageApplication.stringList, the same list
                // saveClipHistoryToNative persists; the chosen entry fills the copy dialog, which
                // is then reopened.
                copyDialog.editText.setText(MyCollageApplication.stringList.get(position));
                clipHistoryLayout.removeView(clipHistoryView);
                clipHistoryLayout.setVisibility(View.GONE);
                showCopyDialog();
            }
        });

        // Each share button only records its ShareType and calls toShare, which does nothing until
        // save is true.
        findViewById(R.id.btn_share_ins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.INS;
                toShare();
            }
        });

        findViewById(R.id.btn_share_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.FACEBOOK;
                toShare();
            }
        });


        findViewById(R.id.btn_share_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.TWITTER;
                toShare();
            }
        });

        findViewById(R.id.btn_share_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.MESSAGE;
                toShare();
            }
        });


        findViewById(R.id.btn_share_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.MAIL;
                toShare();
            }
        });

        findViewById(R.id.btn_share_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = shareType;
                shareType = ShareType.WHATSAPP;

                toShare();
            }
        });

        findViewById(R.id.btn_share_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = shareType;
                shareType = ShareType.MORE;

                toShare();
            }
        });

        saveImage = (ImageView) findViewById(R.id.save_image);

        // Takes the icon from the static IconHolder slot and clears it, so this activity holds the
        // only reference from here on.
        iconBitmap = IconHolder.bitmap;
        IconHolder.bitmap = null;
        // The bitmap collage editor hands over its result in SwapBitmap.swapIn, with no project:
        // that bitmap is the icon and is saved as it is.
        if (mProjectX == null && SwapBitmap.swapIn != null && !SwapBitmap.swapIn.isRecycled()) {
            Bitmap result = iconBitmap = SwapBitmap.swapIn;
            // Saving compresses and writes the file, so it runs on a new thread; the save methods
            // post their results back to the UI thread.
            new Thread(() -> toSaveImage(result)).start();
        }
        saveImage.setImageBitmap(iconBitmap);
        // Without a recorder or project, finish at once. Otherwise stop the recorder, wait for
        // RESOURCE_DESTROYED and finish 300 ms later. The destroyProjectX call delayed by 1000 ms
        // calls projectX.destroy(), the same call runCoding waits on for that event.
        findViewById(R.id.save_back).setOnClickListener(view -> {
            if (recorder == null || mProjectX == null) {
                mProjectX = null;
                finish();
            } else {
                showProcessDialog();
                recorder.stop();
                // Local reference so the listener removes itself from this instance even after
                // destroyProjectX has set mProjectX to null.
                MyProjectX projectX = mProjectX;
                projectX.addProjectEventListener(new ProjectX.ProjectEventListener() {
                    @Override
                    public void onUpdate(ProjectX project,
                                         ProjectX.ProjectEvent event) {
                        if (event == ProjectX.ProjectEvent.RESOURCE_DESTROYED) {
                            projectX.delProjectEventListener(this);
                            handler.postDelayed(() -> {
                                dismissProcessDialog();
                                finish();
                            }, 300);
                        }
                    }
                });
                handler.postDelayed(() -> {
                    destroyProjectX();
                }, 1000);
            }
        });
        // Built once; showCopyDialog binds it to this activity each time before showing it.
        copyDialog = new ShareCopyDialog(this, R.style.MyDialog);

        TextView instagramText = findViewById(R.id.instagram_text);
        TextView facebookText = findViewById(R.id.facebook_text);
        TextView twitterText = findViewById(R.id.twitter_text);
        TextView mailText = findViewById(R.id.mail_text);
        TextView moreText = findViewById(R.id.more_text);
        TextView whatAppText = findViewById(R.id.whatsapp_text);
        TextView messageText = findViewById(R.id.message_text);


        // Every share label gets the app-wide font held in MyCollageApplication.TextFont.
        instagramText.setTypeface(MyCollageApplication.TextFont);
        facebookText.setTypeface(MyCollageApplication.TextFont);
        twitterText.setTypeface(MyCollageApplication.TextFont);
        mailText.setTypeface(MyCollageApplication.TextFont);
        moreText.setTypeface(MyCollageApplication.TextFont);
        whatAppText.setTypeface(MyCollageApplication.TextFont);
        messageText.setTypeface(MyCollageApplication.TextFont);

        nativeView = (FrameLayout) findViewById(R.id.ad_view);
    }

    /**
     * The crouton view is inflated once and reused by both showSaveSuccess and showSaveFailure,
     * which only change its text and background.
     */
    private void initCroutonLayout() {
        LayoutInflater inflater = LayoutInflater.from(ShareActivity.this);
        croutonLayout = inflater.inflate(R.layout.crouton_confirm_layout, null, true);
        croutonBg = (ImageView) croutonLayout.findViewById(R.id.crouton_bg);
        croutonText = (TextView) croutonLayout.findViewById(R.id.crouton_text);
        croutonText.setTypeface(MyCollageApplication.TextFont);
    }

    /**
     * Callback passed to the native ad loader in showAd. The asset loads at full size on
     * large-memory devices and sampled by 2 on middle or low tiers. If no tier flag is set, the
     * view receives null.
     */
    private void loadADBGImage(){
        Bitmap bitmap = null;
        if (MyCollageApplication.islargeMemoryDevice) {
            bitmap = BitmapUtils.loadAssetBitmap(getResources(), "share/img_share_adbg.jpg");
        } else if (MyCollageApplication.isMiddleMemoryDevice) {
            bitmap = BitmapUtils.loadSampledAssetBitmap(getResources(), "share/img_share_adbg.jpg",2);
        } else if (MyCollageApplication.isLowMemoryDevice){
            bitmap = BitmapUtils.loadSampledAssetBitmap(getResources(), "share/img_share_adbg.jpg",2);
        }
        adbgImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onDestroy() {
        // isDestroy makes a late saveImageToLowVersion skip UI work and recycle its bitmap;
        // clearing the handler drops pending finish, progress and toast posts.
        isDestroy = true;
        handler.removeCallbacksAndMessages(null);
        // Clip history is written out on every destroy as well as on each back key.
        saveClipHistoryToNative();
        BitmapUtils.recycleImageBitmap(adbgImageView);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open clip history panel. Otherwise it finishes, stopping
        // and tearing down an unfinished recording first, as the back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveClipHistoryToNative();
            if (clipHistoryLayout.getVisibility() == View.VISIBLE) {
                clipHistoryLayout.removeView(clipHistoryView);
                clipHistoryLayout.setVisibility(View.GONE);
                return false;
            } else {
                if (!save) {
                    if (recorder == null || mProjectX == null) {
                        mProjectX = null;
                        finish();
                    } else {
                        showProcessDialog();
                        recorder.stop();
                        MyProjectX projectX = mProjectX;
                        projectX.addProjectEventListener(new ProjectX.ProjectEventListener() {
                            @Override
                            public void onUpdate(ProjectX project,
                                                 ProjectX.ProjectEvent event) {
                                if (event == ProjectX.ProjectEvent.RESOURCE_DESTROYED) {
                                    projectX.delProjectEventListener(this);
                                    handler.postDelayed(() -> {
                                        dismissProcessDialog();
                                        finish();
                                    }, 300);
                                }
                            }
                        });
                        handler.postDelayed(() -> {
                            destroyProjectX();
                        }, 1000);
                    }
                } else
                    finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Clearing this stops the waiting thread and the progress poll while the screen is hidden.
        isShowActivity = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The native ad is requested 300 ms after every resume, not only the first.
        handler.postDelayed(this::showAd, 300);
        isShowActivity = true;
        // Worker thread polls every 300 ms until the editor's play surface stops running, then
        // starts the export. It gives up if the activity is paused or the project is gone. The
        // do-while makes it sleep at least once before checking.
        if (!isStartCoding) {
            new Thread(() -> {
                do {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isShowActivity || mProjectX == null) {
                        return;
                    }
                } while (CollageActivityX.playSurfaceRun);
                runCoding();
            }
            ).start();
        } else
            runUpdateProgress();
    }

    public void showAd() {
        MaxAdManger adManger = MaxAdManger.getInstance();
        if (adManger != null) {
            adManger.loadMaxShareNativeAd(nativeView, this::loadADBGImage);
        }
    }

    /**
     * Acts only once save is true. Any type other than SAVE also needs shareUri, and without it
     * the request is stored in isNeedShareImage. For INS, a sysconfig "hashtag" setting that is
     * missing or equal to "y" opens the copy dialog instead of sharing directly.
     */
    public void toShare() {
        if (save) {
            if (!shareType.equals(ShareType.SAVE) && !getImageSaveState()) {
                isNeedShareImage = true;
                return;
            }

            switch (shareType) {
                case INS:
                    String hashTag = SettingsStore.getString(this, "sysconfig", "hashtag");
                    if (hashTag == null || "y".equals(hashTag)) {
                        showCopyDialog();
                    } else
                        toInsImage();
                    break;
                case FACEBOOK:
                    toFaceBookImage();
                    break;
                case MESSAGE:
                    toMessageImage();
                    break;
                case MAIL:
                    toMailImage();
                    break;
                case MORE:
                    toMoreImage();
                    break;
                case TWITTER:
                    toTwitterImage();
                    break;
                case WHATSAPP:
                    toWhatsApp();
                    break;
            }


        }
    }

    /**
     * A non-null shareUri is the only test for whether there is output to share.
     */
    private boolean getImageSaveState() {
        return shareUri != null;
    }

    public void showCopyDialog() {
        copyDialog.setShareActivity(this);
        copyDialog.show();
    }

    /**
     * Each to* method passes shareUri to a helper in app.share; the WhatsApp and Twitter variants
     * also pass the package from SocialPackages, the "sharetw" key and ShareTags.buildTag.
     */
    public void toInsImage() {
        ShareImages.shareUri(this, shareUri, true);
    }

    public void toWhatsApp() {
        ShareIntents.shareWithPackage(this, SocialPackages.whatsappPackage, "sharetw", ShareTags.buildTag(this), shareUri);
    }

    public void toFaceBookImage() {
        ShareTargets.shareToFacebook(this, shareUri);
    }

    public void toTwitterImage() {
        ShareIntents.shareWithPackage(this, SocialPackages.twitterPackage, "sharetw", ShareTags.buildTag(this), shareUri);
    }

    /**
     * ShareType.MESSAGE is sent through ShareTargets.shareToEmail.
     */
    public void toMessageImage() {
        ShareTargets.shareToEmail(this, shareUri);
    }

    public void toMailImage() {
        ShareEmail.sendEmail(this, shareUri);
    }

    public void toMoreImage() {
        ShareGeneric.shareGeneric(this, shareUri);
    }


    /**
     * Synchronized and idempotent, because it is reached from the UI thread, the recorder
     * callbacks and the thumbnail callback. The first caller clears mProjectX and tears down, and
     * later calls return at the null check. It also resets texture filtering to GL_NEAREST,
     * releases the thumbnail generator and drops the recorder.
     */
    final synchronized void destroyProjectX() {
        if (mProjectX == null)
            return;
        MyProjectX projectX = mProjectX;
        mProjectX = null;
        projectX.delFrameMaterial();
        TexturePool.getInstance().setFilter(GLES20.GL_NEAREST);
        projectX.destroy();
        if (pixelOut != null) {
            pixelOut.release();
        }
        recorder = null;
    }

    /**
     * On API 30 and above, shareUri is opened directly. Below that, a FileProvider URI is built
     * for sharePath under the authority package name plus ".fileprovider". Read permission is
     * granted to the viewer, and a missing viewer only logs the exception.
     */
    final void previewSavedMedia() {
        if (shareUri != null) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            File file = new File(sharePath);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 30) {
                uri = shareUri;
            } else {
                uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".fileprovider", file);
            }
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String type = "image/*";
            it.setDataAndType(uri, type);
            try {
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns off automatic change notification and registers a one-shot listener that removes
     * itself, then destroys the project's resources. On RESOURCE_DESTROYED a new thread runs
     * startOutImage without a config or codingVideo with one. destroy() here does not clear
     * mProjectX, so both methods still find the project.
     */
    private void runCoding() {
        if (!isStartCoding) {
            isStartCoding = true;
            if (mProjectX != null) {
                mProjectX.disableAutoNotifyChange();
                MyProjectX projectX = mProjectX;
                projectX.addProjectEventListener(new ProjectX.ProjectEventListener() {
                    @Override
                    public void onUpdate(ProjectX project, ProjectX.ProjectEvent event) {
                        if (event == ProjectX.ProjectEvent.RESOURCE_DESTROYED) {
                            projectX.delProjectEventListener(this);
                            new Thread(() -> {
                                if (outputConfig == null) {
                                    startOutImage();
                                } else {
                                    codingVideo();
                                }
                            }).start();
                        }
                    }
                });
                projectX.destroy();
            }

        }
    }

    /**
     * Written by the encoder callback and read by the UI poll; a value of exactly 1000 ends the
     * polling.
     */
    int codingProgress;

    /**
     * Reposts itself every 100 ms while the screen is shown, pushing codingProgress into the
     * progress view until it reaches 1000. A pause ends the chain, and onResume starts it again.
     */
    final void runUpdateProgress() {
        if (!isShowActivity) {
            return;
        }
        handler.postDelayed(() -> {
            if (!isShowActivity) {
                return;
            }
            if (mSquareProgress != null)
                mSquareProgress.setCurProgress(codingProgress);
            if (codingProgress != 1000) {
                runUpdateProgress();
            }
        }, 100);
    }

    /**
     * The 100 ms sleep runs before the recorder is built lazily from the project and outputConfig.
     * start3 begins encoding with the render strategy the project derives from that recorder. Any
     * exception shows the failure toast 100 ms later and tears the project down.
     */
    final void codingVideo() {
        try {
            Thread.sleep(100);
            if (mProjectX != null) {
                if (recorder == null && outputConfig != null) {
                    recorder = new VideoRecorder(mProjectX,
                            outputConfig);
                }
                if (recorder != null) {
                    TexturePool.getInstance().setFilter(GLES20.GL_NEAREST);
                    RenderSizeManager.RenderSizeStrategy strategy = mProjectX.getExportRenderOptions(recorder);
                    recorder.start3(new VideoCodingListener() {
                        long sTime;

                        @Override
                        public void start() {
                            if (recorder == null)
                                return;
                            // Output URI and path are known when encoding starts, so shareUri is
                            // non-null before the file is finished.
                            shareUri = recorder.getOutputUri();
                            sharePath = recorder.getOutputPath();
                            sTime = System.currentTimeMillis();
                            handler.post(() -> {
                                if (iconBitmap == null || iconBitmap.isRecycled())
                                    return;
                                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layout_image_save);
                                ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lp;
                                // Fits the preview frame to the icon's ratio within the square
                                // icon_size w. Example with w = 300 px: a 1200x800 icon gives
                                // scale 1.5, so 300x200. An 800x1200 icon gives scale 0.667, so
                                // 200x300.
                                float scale = (float) iconBitmap.getWidth() / (float) iconBitmap.getHeight();
                                int w = (int) getResources().getDimension(R.dimen.icon_size);
                                if (scale > 1) {
                                    layoutParams.width = w;
                                    layoutParams.height = (int) (w / scale);
                                } else {
                                    layoutParams.width = (int) (w * scale);
                                    layoutParams.height = w;
                                }
                                lp.width = layoutParams.width;
                                lp.height = layoutParams.height;
                                frameLayout.setLayoutParams(lp);
                                // The progress overlay takes the same ratio so it covers the
                                // resized frame; the poll then starts feeding it codingProgress.
                                mSquareProgress = new SquareProgress(ShareActivity.this, scale);
                                frameLayout.addView(mSquareProgress);
                                runUpdateProgress();
                            });
                        }

                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void codingProgress(int progress) {
                            codingProgress = progress;
                        }

                        // Marks save true so the back key finishes directly, tears the project
                        // down and shows the failure crouton on the UI thread.
                        @Override
                        public void onError() {
                            save = true;
                            destroyProjectX();
                            handler.post(() -> showSaveFailure());
                        }

                        @Override
                        public void stop() {
                            // If destroyProjectX already ran, for example from the back-key
                            // teardown, no success is reported.
                            if (mProjectX == null)
                                return;
                            destroyProjectX();
                            save = true;
                            handler.post(() -> {
                                saveImage.setOnClickListener(view -> previewSavedMedia());
                                showSaveSuccess();
                            });
                        }
                    }, strategy);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.postDelayed(() -> Toast.makeText(this, getResources().getString(R.string.warning_failed_save),
                    Toast.LENGTH_LONG).show(), 100);
            destroyProjectX();
        }
    }

    /**
     * After a 100 ms sleep, picks the output size from the project's available memory and aspect
     * ratio. It then measures the largest layout child count and builds a render strategy.
     * ThumbnailGenerator renders one frame, and the result is saved.
     */
    final void startOutImage() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mProjectX == null) {
            return;
        }
        long availableMemory = mProjectX.getAvailRam();

        Log.i("MyData", " start mem " + mProjectX.getAvailRam());
        // Each memory tier sets the short and long side limits: up to 320 gives 1080/1920, up to
        // 500 gives 1440/2160, up to 700 gives 1660/2660, and anything above gives 2664/3660.
        // isLowRam always selects the lowest tier.
        boolean lowMemory = availableMemory <= 320;
        boolean midMemory1 = availableMemory > 320 && availableMemory <= 500;
        boolean midMemory2 = availableMemory > 500 && availableMemory <= 700;

        int shortSide;
        int longSide;

        if (lowMemory || AppContextHolder.isLowRam) {
            shortSide = 1080;
            longSide = 1920;
        } else if (midMemory1) {
            shortSide = 1440;
            longSide = 2160;
        } else if (midMemory2) {
            shortSide = 1660;
            longSide = 2660;
        } else {
            shortSide = 2664;
            longSide = 3660;
        }

        // Short side is set from the tier, then the long side is clamped. With 1080/1920: aspect
        // 1.5 gives 1620x1080, which is kept. Aspect 2.0 gives 2160x1080, clamped to 1920x960.
        // Aspect 0.5 gives 1080x2160, clamped to 960x1920.
        int width, height;
        float aspectRatio = mProjectX.getAspectRatio();
        if (aspectRatio > 1f) {
            height = shortSide;
            width = (int) (height * aspectRatio);
        } else {
            width = shortSide;
            height = (int) (width / aspectRatio);
        }

        if (Math.max(width, height) > longSide) {
            if (width > height) {
                height = (int) (longSide / aspectRatio);
                width = longSide;
            } else {
                width = (int) (aspectRatio * longSide);
                height = longSide;
            }
        }

        // Linear filtering for the still render; destroyProjectX sets it back to GL_NEAREST.
        TexturePool.getInstance().setFilter(GLES20.GL_LINEAR);
        // Visitor walks the whole material tree from the root and keeps the largest LayoutMaterial
        // child count in inputSpaceSize.
        MaterialVisitorAdapter adapter = new MaterialVisitorAdapter() {
            @Override
            public void onLayoutMaterial(LayoutMaterial layoutMaterial) {
                super.onLayoutMaterial(layoutMaterial);
                if (layoutMaterial.getChildSize() > inputSpaceSize) {
                    inputSpaceSize = layoutMaterial.getChildSize();
                }
            }
        };
        adapter.setVisitTime(new PlaybackState().setTimestamp(-1));
        mProjectX.getRootMaterial().acceptAction(adapter);
        int maxSpace = Math.max(width, height);
        // The longer output side bounds both dimensions of the render strategy.
        RenderSizeManager.RenderSizeStrategy strategy = mProjectX.getExportRenderOptions(inputSpaceSize, maxSpace, maxSpace);
        pixelOut = new ThumbnailGenerator(mProjectX, handler, width, height, new ThumbnailGenerator.Callback() {
            long sTime;

            @Override
            public void onStart() {
                sTime = System.currentTimeMillis();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(Bitmap bitmap) {
                // Saving runs on its own thread while the project is torn down at once; the bitmap
                // is the only thing the save still needs.
                new Thread(() -> toSaveImage(bitmap)).start();
                destroyProjectX();
            }
        });
        pixelOut.start2(strategy);
    }

    String sharePath;

    /**
     * API 30 and above writes through FileSaver and the returned content URI; older versions go
     * through ImgUtils.saveImageToGallery.
     */
    public void toSaveImage(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 30) {
            saveImage(bitmap);
        }
        else {
            saveImageToLowVersion(bitmap);
        }
    }

    /**
     * Rewrites the whole clip list as a map keyed by index ("0", "1", ...), so entries keep their
     * order when read back.
     */
    private void saveClipHistoryToNative() {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < MyCollageApplication.stringList.size(); i++) {
            map.put(String.valueOf(i), MyCollageApplication.stringList.get(i));
        }
        SettingsStore.putMap(ShareActivity.this, "clip", map);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void saveImage(Bitmap bitmap) {
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(System.currentTimeMillis());
        String year = String.valueOf(rightNow.get(Calendar.YEAR));
        // Date fields are appended without zero padding, so names differ in length; the
        // millisecond field keeps names made in the same second apart.
        String month = String.valueOf(rightNow.get(Calendar.MONTH) + 1);
        String day = String.valueOf(rightNow.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(rightNow.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(rightNow.get(Calendar.MINUTE));
        String second = String.valueOf(rightNow.get(Calendar.SECOND));
        String milli = String.valueOf(rightNow.get(Calendar.MILLISECOND));
        StringBuffer nameSb = new StringBuffer(getString(R.string.path));
        nameSb.append("_").append(year).append(month).append(day).append(hour).append(minute).append(second).append(milli).append(".png");
        String name = nameSb.toString();
        StringBuffer folderSq = new StringBuffer();
        folderSq.append("Images/").append(getString(R.string.path)).append("/").append(name);
        // sharePath is a relative display path used for the success text; on API 30 and above
        // previewSavedMedia opens shareUri instead.
        sharePath = folderSq.toString();
        SaveRequest saveRequest = new SaveRequest(new File(name));
        saveRequest.setTitle(getString(R.string.app_name));
        saveRequest.setDisplayName(name);
        saveRequest.setMimeType("image/png");
        FileSaver fileSaver = FileSaver.create(saveRequest);
        SaveResult saveResult = fileSaver.save(this, saveRequest);
        OutputStream outputStream = null;
        try {
            outputStream = getContentResolver().openOutputStream(saveResult.getUri());
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On success, shareUri and save are set on the UI thread, where the share and preview
        // paths read them.
        if (saveResult.isSuccess()) {
            handler.post(() -> {
                shareUri = saveResult.getUri();
                if (saveImage != null)
                    saveImage.setOnClickListener(view -> previewSavedMedia());
                showSaveSuccess();
                save = true
                        ;
            });
        } else {
            handler.post(() -> showSaveFailure());
            save = false;
        }
    }

    private void saveImageToLowVersion(Bitmap bitmap) {
        Log.e("MyCollage", "saveImageToLowVersion: ");
        // Runs on the worker thread. UI updates go through runOnUiThread only while the activity
        // is alive; otherwise the bitmap is recycled here.
        final SaveFileBean saveFileBean = ImgUtils.saveImageToGallery(ShareActivity.this, bitmap);

        if (!isDestroy) {
            runOnUiThread(() -> {
                if (saveFileBean.isSuccess()) {
                    shareUri = saveFileBean.getUri();
                    sharePath = saveFileBean.getPath();
                    if (shareUri != null) {
                        save = true;
                        // Replaces the URI from the gallery save with a MediaStore content URI for
                        // the same path, which previewSavedMedia and the share helpers then use.
                        shareUri = getImageContentUri(ShareActivity.this, new File(sharePath));
                        if (saveImage != null)
                            saveImage.setOnClickListener(view -> previewSavedMedia());
                        showSaveSuccess();
                        if (isNeedShareImage) {
                            isNeedShareImage = false;
                            toShare();
                        }
                    }
                } else {
                    showSaveFailure();
                    save = false;
                }
            });
        } else {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Hides the progress bar and mask, then shows the saved markers and the crouton for 2000 ms.
     * An interstitial is offered if an ad manager exists, and the share row is made fully opaque.
     */
    final void showSaveSuccess() {
        progressBar.setVisibility(View.GONE);
        View view = findViewById(R.id.save_icon_mask);
        view.setVisibility(View.INVISIBLE);
        View ll_saved = findViewById(R.id.ll_saved);
        ll_saved.setVisibility(View.VISIBLE);
        ImageView search = (ImageView) findViewById(R.id.image_save_search);
        search.setVisibility(View.VISIBLE);
        search.setImageResource(R.mipmap.img_search);
        croutonText.setText(sharePath.substring(19));
        int croutonTime = 2000;
        Crouton.make(this, croutonLayout, R.id.root_layout).setConfiguration(new Configuration.Builder()
                .setDuration(croutonTime).build()).show();
        MaxAdManger adManger = MaxAdManger.getInstance();
        if (adManger != null) {
            adManger.showMaxInter(ShareActivity.this, new MaxAdManger.InsertCloseListener() {
                @Override
                public void onClose() {

                }

                @Override
                public void onAdFailed() {

                }
            });
        }

        findViewById(R.id.ll_share).setAlpha(1f);
    }

    /**
     * Failure keeps the same crouton view but switches its background to red and shows it for only
     * 800 ms.
     */
    final void showSaveFailure() {
        progressBar.setVisibility(View.GONE);
        croutonBg.setBackgroundResource(android.R.color.holo_red_light);
        croutonText.setText(getText(R.string.warning_failed_save));
        Crouton.make(this, croutonLayout, R.id.root_layout).setConfiguration(new Configuration.Builder()
                .setDuration(800).build()).show();
    }


    /**
     * Static helper that opens a chooser for a multiple-send intent of type message/rfc822 with a
     * fixed recipient and subject and the caller's text; any throwable is only logged.
     */
    public static void toMailFeedback(Activity context, String content) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

            String to[] = {
                    "feedback@collage.example"
            };

            String cc[] = {};

            intent.putExtra(Intent.EXTRA_EMAIL, to);
            intent.putExtra(Intent.EXTRA_CC, cc);
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    "Feedback from My Collage ");
            intent.putExtra(Intent.EXTRA_TEXT, content);

            intent.setType("message/rfc822");
            context.startActivity(Intent.createChooser(intent, "Choose Email Client"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Looks up the image by its DATA path. A match returns EXTERNAL_CONTENT_URI with the row id
     * appended. A missing _ID column returns null. No match or a null cursor leads to inserting a
     * new row with that path and returning the insert result.
     */
    public Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = contentResolver.query(contentUri, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        Uri imageUri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                if (columnIndex < 0) {
                    cursor.close();
                    return null;
                }
                int id = cursor.getInt(columnIndex);
                imageUri = Uri.withAppendedPath(contentUri, "" + id);
            }
            cursor.close();
        }
        if (imageUri == null) {
            // Not yet in the media store: register the file there
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(contentUri, values);
        }
        return imageUri;
    }
}
