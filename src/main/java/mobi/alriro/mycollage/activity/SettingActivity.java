/*
 * Settings screen that shows the app version, opens the privacy policy and font license pages in a
 * browser, and clears cached thumbnails and temporary files. Each tap passes a fast double-click
 * check by view id before the switch acts on it. Cache clearing runs on a worker thread while a
 * progress dialog shows, then posts back to the main thread to dismiss the dialog and show a
 * toast. VipManager is loaded when the screen is created and is updated, then released, when it is
 * destroyed. Two static helpers start an email feedback chooser.
 */
package mobi.alriro.mycollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContextHolder;

import com.bumptech.glide.Glide;

import java.io.File;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.tracks.VideoTrackIconPool;
import mobi.alriro.mycollage.utils.VideoIconPool;
import mobi.alriro.mycollage.utils.XClickUtil;

import utils.DisplayUtils;

import vip.VipManager;

public class SettingActivity extends FragmentActivityTemplate implements View.OnClickListener{

    private FrameLayout setting_back;
    private LinearLayout setting_btn_privacy_policy, btnClear;
    private LinearLayout setting_btn_terms_of_use;

    private boolean firstRestoreClick = true;

    private LinearLayout btnLicense;

    /**
     * Returns the installed versionName, or an empty string if the package lookup fails.
     */
    private static String getVersion(Activity activity) {
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.view_setting);
        // initView must run after setContentView, since it looks up views in that layout.
        initView();
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        String version = getVersion(activity);
        tv_version.setText("Version " + version);
        VipManager.getInstance().load();
    }

    @Override
    protected void onDestroy() {
        VipManager.getInstance().update(getApplicationContext(), null);
        VipManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * Wires the back, privacy, license and clear rows to this activity's onClick.
     */
    private void initView() {

        setting_back =  findViewById(R.id.setting_back);
        setting_btn_privacy_policy =  findViewById(R.id.setting_btn_privacy_policy);

        btnLicense = (LinearLayout) findViewById(R.id.btn_license);

        btnClear = (LinearLayout) findViewById(R.id.setting_btn_clear);

        setting_btn_privacy_policy.setOnClickListener(this);
        setting_back.setOnClickListener(this);

        btnLicense.setOnClickListener(this);
        btnClear.setOnClickListener(this);
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout statusBar = (FrameLayout) findViewById(R.id.status_bar);
        statusBar.setVisibility(View.VISIBLE);
        // Shows the status bar view and pads its top by the system status bar height.
        statusBar.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void onClick(View v) {

        // A second tap on the same view within the double-click window is ignored.
        if (XClickUtil.isFastDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.setting_back:
                finish();
                break;
            case R.id.setting_btn_privacy_policy:
                Uri privacyUri = Uri.parse("http://site.example/mycollage_privacy_policy.html");
                // ACTION_VIEW with an http Uri lets the system pick a browser for the page.
                startActivity(new Intent(Intent.ACTION_VIEW, privacyUri));
                break;

            case R.id.btn_license:
                Uri licenseUri = Uri.parse("http://site.example/font_license.html");
                startActivity(new Intent(Intent.ACTION_VIEW, licenseUri));
                break;

            case R.id.setting_btn_clear:
                // Created on the main thread inside onClick, so posts from the worker run back on
                // the main thread, where the dialog and toast are touched.
                final Handler h = new Handler();
                final VideoIconPool videoIconPool = VideoIconPool.getSingleton();
                final VideoTrackIconPool videoTrackIconPool = VideoTrackIconPool.getInstance();
                showProcessDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Glide requires clearDiskCache to run off the main thread, which this
                        // worker thread satisfies.
                        Glide.get(AppContextHolder.context).clearDiskCache();
                        videoIconPool.release();
                        videoIconPool.clearDiskCache();
                        videoTrackIconPool.release();
                        deleteCache(AppContextHolder.cachePath + "/.tmpb");
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProcessDialog();
                                Toast.makeText(SettingActivity.this, R.string.clean_cache_completed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    // Deletes only the direct entries of dirPath. File.delete fails on a non-empty
                    // subdirectory, so such entries remain, and a missing directory yields a null
                    // listing and deletes nothing.
                    private void deleteCache(String dirPath) {
                        File dir = new File(dirPath);
                        File[] list = dir.listFiles();
                        if (null != list){
                            for (File child : list){
                                if (null != child){
                                    try {
                                        child.delete();
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }).start();

                break;

        }
    }

    /**
     * Starts an email chooser addressed to the VIP or the regular feedback recipient, depending on
     * VipManager, with an empty CC list and the app version in the subject. The message/rfc822
     * type limits the chooser to email handlers, and any Throwable is only logged.
     */
    public static void toMailFeedback(Activity activity) {
        try {
            String[] addr={"feedback@mail.example"};
            Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
            if(VipManager.getInstance().isVip()){
                addr[0] = "feedback+vip@mail.example";
            }else {
                addr[0] = "feedback@mail.example";
            }
            String[] ccArr = new String[0];
            send.putExtra(Intent.EXTRA_EMAIL, addr);
            send.putExtra(Intent.EXTRA_CC, ccArr);
            send.putExtra(Intent.EXTRA_SUBJECT,
                    "Feedback from Quick Grid "+ ", Version "+ getVersion(activity));
            send.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(send, "Choose Email Client"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the one-argument version, except that it always uses the regular recipient and puts
     * log in the message body.
     */
    public static void toMailFeedback(Activity activity,String log) {
        try {
            String[] addr={"feedback@mail.example"};
            Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
            addr[0] = "feedback@mail.example";
            String[] ccArr = new String[0];
            send.putExtra(Intent.EXTRA_EMAIL, addr);
            send.putExtra(Intent.EXTRA_CC, ccArr);
            send.putExtra(Intent.EXTRA_SUBJECT,
                    "Feedback from Quick Grid "+ ", Version "+ getVersion(activity));
            send.putExtra(Intent.EXTRA_TEXT,log);
            send.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(send, "Choose Email Client"));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns false rather than passing the key to the
        // superclass; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
