/*
 * Lets the user pick one of three export resolutions for a collage video, then captures a cover
 * thumbnail and hands the project to ShareActivity. onCreate builds three DPIItem presets sized to
 * the screen width and preselects the middle one. Each preset click writes size, frame rate and
 * bit rate into the shared outputConfig, and updateSelect greys out the other two. Saving grabs a
 * screenshot from the play view, scales it on a worker thread, stores it in IconHolder.bitmap and
 * posts the switch to ShareActivity back through the handler. iniExport and save(...) supply the
 * project, play view and activity that the save path reads.
 */
package mobi.alriro.mycollage.share;

import holder.IconHolder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.VideoOutputSize;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.ActivityX;
import mobi.alriro.mycollage.activity.MyProjectX;
import mobi.alriro.mycollage.view.VideoPlayViewX;

import recorder.VideoRecorder;

public class VideoExportDialog extends Dialog {

    /**
     * Filled by DPIItem.select and attached to the share intent only when the project is an
     * output-video project.
     */
    private VideoRecorder.RecorderConfig outputConfig = new VideoRecorder.RecorderConfig();
    private DPIItem dpiLow;
    private DPIItem dpiMedium;
    private DPIItem dpiHigh;

    /**
     * The preset picked last; updateSelect unselects every preset that is not this one.
     */
    private VideoExportDialog.DPIItem selectDPI;

    private SimpleDateFormat formatter1, formatter2;

    private MyProjectX myProjectX;

    private VideoPlayViewX playView;

    private ActivityX activity;

    /**
     * Created with the dialog, so its posts run on that thread's looper; the worker thread in save
     * uses it to send UI work back.
     */
    private Handler handler = new Handler();

    public VideoExportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * One resolution choice bound to three views of the dialog layout; it must be built after
     * setContentView, because its constructor looks those views up.
     */
    private class DPIItem {
        private View bgView;

        private View doneView;
        private TextView dipText;

        private VideoOutputSize size;

        private float bitMultiple;// 码率倍率

        public DPIItem(int viewId, int viewDoneId, int viewDPITextId, VideoOutputSize videoSize, float bitMultiple) {
            bgView = findViewById(viewId);
            doneView = findViewById(viewDoneId);
            dipText = findViewById(viewDPITextId);
            size = videoSize;
            this.bitMultiple = bitMultiple;

            final int width = videoSize.width;
            // The 1440 preset is labelled "2K"; every other preset shows its width field followed
            // by "P".
            if(videoSize == VideoOutputSize.DPI_1440){
                dipText.setText("2K");
            }else{
                dipText.setText(width + "P");
            }
        }

        /**
         * Records this item as the current choice and overwrites outputConfig, but does not clear
         * the other items, so callers follow it with updateSelect.
         */
        public void select() {
            bgView.setSelected(true);
            doneView.setVisibility(View.VISIBLE);
            dipText.setTextColor(Color.WHITE);

            selectDPI = this;

            outputConfig.outputSize = size;
            outputConfig.frameRate = 30f;
            // The multiplier is in millions of bits per second: 15f gives 15,000,000, and the cast
            // drops any fraction.
            outputConfig.bitRate = (int) (bitMultiple * 1000000);

        }

        public void setOnClickListener(@Nullable final View.OnClickListener l) {
            bgView.setOnClickListener(l);
        }

        public void unSelect() {
            bgView.setSelected(false);
            doneView.setVisibility(View.GONE);
            dipText.setTextColor(Color.parseColor("#C0C1C2"));
        }
    }

    /**
     * Relies on select having already set selectDPI; called before select, the previous choice
     * would stay highlighted next to the new one.
     */
    private void updateSelect() {
        if (dpiLow != selectDPI) {
            dpiLow.unSelect();
        }
        if (dpiMedium != selectDPI) {
            dpiMedium.unSelect();
        }
        if (dpiHigh != selectDPI) {
            dpiHigh.unSelect();
        }
    }

    /**
     * Must run after onCreate, because formatter1 and formatter2 are created there. Durations
     * under 3,600,000 ms use "mm:ss", so 125,000 ms shows "02:05"; longer ones use "H:mm:ss", so
     * 3,725,000 ms shows "1:02:05".
     */
    public void iniExport(MyProjectX projectX, VideoPlayViewX playViewX, ActivityX selectAct) {
        this.myProjectX = projectX;
        activity = selectAct;
        playView = playViewX;
        long dur = projectX.getDuration();
        String dura;
        if (dur < 3600 * 1000) {
            dura = formatter2.format(dur);
        } else {
            dura = formatter1.format(dur);
        }

        TextView totalT = findViewById(R.id.txt_total_time);
        totalT.setText("Total time " + dura);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_vdieo_export);
        int wid = DensityUtil.getScreenWidth(getContext());
        // Presets scale with screen width. At 1080 px or more the choices are DPI_720, DPI_1080
        // and DPI_1440; from 720 px they are DPI_640, DPI_720 and DPI_1080; below that they are
        // DPI_480, DPI_720 and DPI_960. The bit-rate multipliers rise with the sizes.
        if(wid >= 1080){
            dpiLow = new DPIItem(R.id.btn_low_dpi, R.id.img_low_done, R.id.txt_low_dpi, VideoOutputSize.DPI_720, 8f);
            dpiMedium = new DPIItem(R.id.btn_medium_dpi, R.id.img_medium_done, R.id.txt_medium_dpi, VideoOutputSize.DPI_1080, 15f);
            dpiHigh = new DPIItem(R.id.btn_high_dpi, R.id.img_high_done, R.id.txt_high_dpi, VideoOutputSize.DPI_1440, 21f);
        }else if(wid >= 720 ) {
            dpiLow = new DPIItem(R.id.btn_low_dpi, R.id.img_low_done, R.id.txt_low_dpi, VideoOutputSize.DPI_640, 6f);
            dpiMedium = new DPIItem(R.id.btn_medium_dpi, R.id.img_medium_done, R.id.txt_medium_dpi, VideoOutputSize.DPI_720, 8f);
            dpiHigh = new DPIItem(R.id.btn_high_dpi, R.id.img_high_done, R.id.txt_high_dpi, VideoOutputSize.DPI_1080, 15f);
        }else{
            dpiLow = new DPIItem(R.id.btn_low_dpi, R.id.img_low_done, R.id.txt_low_dpi, VideoOutputSize.DPI_480, 4f);
            dpiMedium = new DPIItem(R.id.btn_medium_dpi, R.id.img_medium_done, R.id.txt_medium_dpi, VideoOutputSize.DPI_720, 8f);
            dpiHigh = new DPIItem(R.id.btn_high_dpi, R.id.img_high_done, R.id.txt_high_dpi, VideoOutputSize.DPI_960, 10f);
        }
        outputConfig.frameRate = 30f;

        // Medium is the default, so outputConfig already holds a full choice if the user saves
        // without tapping a preset.
        dpiMedium.select();
        updateSelect();

        dpiLow.setOnClickListener(v -> {
            dpiLow.select();
            updateSelect();
        });
        dpiMedium.setOnClickListener(v -> {
            dpiMedium.select();
            updateSelect();
        });
        dpiHigh.setOnClickListener(v -> {
            dpiHigh.select();
            updateSelect();
        });

        findViewById(R.id.btn_back).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_save).setOnClickListener(v -> save());

        formatter1 = new SimpleDateFormat("H:mm:ss", Locale.US);
        // A zero-offset GMT zone makes the formatters print a millisecond count as elapsed time
        // rather than as a local clock time.
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * Sets the same three references as iniExport without touching the time label, then starts the
     * export.
     */
    public void save(MyProjectX projectX, VideoPlayViewX playViewX, ActivityX selectAct) {
        this.myProjectX = projectX;
        this.activity = selectAct;
        this.playView = playViewX;
        save();

    }

    /**
     * Used for projects that are not output-video projects. No OutputConfig is attached, the
     * dialog stays open, and the result returns to the activity with request code 1001.
     */
    public void showSharePAct(){
        if ((activity != null) && (!activity.isDestroyed())) {
            activity.dismissProcessDialog();
            ShareActivity.inputProjectX = myProjectX;
            final Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra("ActivityType", "TemplateCollageActivity");
            activity.setInExport(true);
            activity.startActivityForResult(intent, 1001);
        }
    }

    /**
     * Used for output-video projects: closes this dialog and passes the chosen outputConfig to
     * ShareActivity under the key "OutputConfig".
     */
    public void showShareXAct(){
        if ((activity != null) && (!activity.isDestroyed())) {
            dismiss();
            activity.dismissProcessDialog();
            ShareActivity.inputProjectX = myProjectX;
            final Intent intent = new Intent(activity, ShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("OutputConfig", outputConfig);
            intent.putExtras(bundle);
            activity.setInExport(true);
            activity.startActivity(intent);
        }
    }

    /**
     * Called from the worker thread in save; posting keeps dialog dismissal and the activity start
     * on the handler's thread. Does nothing when no project was set.
     */
    public void toShareActivity() {
        if(myProjectX == null){
            return;
        }
        if (myProjectX.isOutVideoProject()) {
            handler.post(this::showShareXAct);
        } else {
            handler.post(this::showSharePAct);
        }
    }

    /**
     * Needs activity and playView already set. The progress dialog opened here is closed by the
     * share methods, or directly when the screenshot is null or recycled.
     */
    private void save() {

        activity.showProcessDialog();
        playView.getMaterialPlayView().screenshotToBitmap(bitmap -> {

            if (bitmap == null) {
                handler.post(activity::dismissProcessDialog);
                return;
            }
            new Thread(() -> {
                if (bitmap.isRecycled()) {
                    handler.post(activity::dismissProcessDialog);
                    return;
                }
                // The cover is 300 px wide, with its height taken from the screenshot's aspect
                // ratio. A 1080x1920 shot has aspect 0.5625, and 300 / 0.5625 = 533 after
                // truncation.
                int bWidth = 300;
                float aspect = (float) bitmap.getWidth() / bitmap.getHeight();

                int bHeight = (int) ((bWidth) / aspect);

                Bitmap src = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(src);
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Rect(0, 0, bWidth, bHeight), null);
                // The full-size screenshot is recycled once it has been drawn, so it must not be
                // used after this line.
                bitmap.recycle();

                MyProjectX myProjectX = this.myProjectX;
                Bitmap frameBitmap = playView.getFrameBitmap();
                // A frame overlay, when present, is painted over the cover at the same size and
                // added to the project, with automatic change notification switched off around the
                // add.
                if(frameBitmap != null) {
                    canvas.drawBitmap(frameBitmap, new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight()),
                            new Rect(0, 0, bWidth, bHeight), null);
                    myProjectX.disableAutoNotifyChange();
                    myProjectX.addFrameMaterial(frameBitmap);
                    myProjectX.enableAutoNotifyChange();
                }
                // Published through a static field before the share screen is opened.
                IconHolder.bitmap = src;// 封面
                toShareActivity();
            }).start();
        });
    }

}
