/*
 * Home screen that sizes its background and collage button to the screen, opens settings or the
 * gallery, and runs the ad consent flow before loading ads. Tapping the collage button checks
 * media permissions. If they are granted, GalleryActivity opens at once; otherwise the permission
 * result is checked on the background queue and the gallery opens on the main thread through
 * handler. A consent update, a form error and the immediate canRequestAds check can each call
 * initializeAdsSdk, and its flag lets only the first call load the ad managers.
 */
package mobi.alriro.mycollage.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;

import biz.renvania.sysadslib.lib.MaxAdManger;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import utils.BackgroundTaskQueue;
import utils.DisplayUtils;
import util.DensityUtil;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.ad.AdMobManger;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.utils.XClickUtil;

public class HomeActivity extends FragmentActivityTemplate {

    private ImageView bgImage;
    private ImageView btnBgImage;
    private View imgSetting, collage;
    private BackgroundTaskQueue disposeTack;
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    private String intentFlag;
    /**
     * Used to move work from background callbacks to the main thread, such as toasts, starting
     * activities and loading ads.
     */
    private Handler handler = new Handler();


    private void iniActivity() {
        bgImage = findViewById(R.id.bg_image);
        btnBgImage = findViewById(R.id.img_collage_bg);
        imgSetting = findViewById(R.id.layout_setting);
        imgSetting.setOnClickListener(v -> {
            // Fast repeated taps are dropped, so one tap opens one screen.
            if (XClickUtil.isFastDoubleClick(v)) {
                return;
            }
            startActivity(new Intent(HomeActivity.this, SettingActivity.class));
        });
        collage = findViewById(R.id.btn_collage);
        collage.setOnClickListener(v -> {
            if (XClickUtil.isFastDoubleClick(v)) {
                return;
            }
            // Opens the gallery only when access is already granted; otherwise
            // onRequestPermissionsResult continues after the user answers.
            if (requestPermission(HomeActivity.EXTERNAL_STORAGE_REQ_CODE)) {
                clickEdit();
            }
        });

        // Screen height minus 25 dp is the space the two images can use.
        int titleHeight = DensityUtil.getScreenHeight(this) - DensityUtil.dip2px(this, 25);
        float screenWidth = DensityUtil.getScreenWidth(this);
        float bgRate = 1.4179f;
        float btnRate = 59f / 100f;
        // The background is 1.4179 times the screen width and the button 0.59 times. On a 1080 px
        // wide screen that is 1531 and 637 px.
        int http = (int) (bgRate * screenWidth);
        ViewGroup.LayoutParams lp = bgImage.getLayoutParams();
        if (lp != null) {
            lp.height = http;
            bgImage.setLayoutParams(lp);
        }
        int btnHttp = (int) (btnRate * screenWidth);
        // Leftover height goes to the button. With a 2400 px screen and dip2px giving 75 and 42
        // px, 2325 - (1531 + 637) - 42 = 115, so the button grows to 752 px; a result of 0 or less
        // leaves it at 637.
        int bottomHttp = titleHeight - (http + btnHttp) - DensityUtil.dip2px(this, 14);
        if (bottomHttp > 0) {
            btnHttp = btnHttp + bottomHttp;
        }
        ViewGroup.LayoutParams lpBtn = btnBgImage.getLayoutParams();
        if (lpBtn != null) {
            lpBtn.height = btnHttp;
            btnBgImage.setLayoutParams(lpBtn);
        }
        TextView Title = findViewById(R.id.text);
        Title.setTypeface(MyCollageApplication.TextFont);



    }

    public void clickEdit() {
        Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
        // Extra read by GalleryActivity; the home screen always sends 1.
        intent.putExtra("start_activity_key", 1);
        startActivity(intent);
    }

    private ConsentInformation consentInformation;

    private boolean isMobileAdsInitializeCalled;

    private void iniConsentRequest() {

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // On success the consent form is loaded and shown only if required; on failure the error
        // is logged and ads are started anyway.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        this,
                        (FormError formError) -> {
                            if (formError != null) {
                                Log.w("consent log", String.format("%s: %s",
                                        formError.getErrorCode(), formError.getMessage()));
                                // After a form error, initialization is still posted. The
                                // canRequestAds check below can also call it, but the flag keeps
                                // it to one run.
                                handler.post(() -> initializeAdsSdk());
                            }
                            if (consentInformation.canRequestAds()) {
                                initializeAdsSdk();
                            }
                        }
                ),
                (FormError formError) -> {
                    Log.w("consent log", String.format("%s: %s",
                            formError.getErrorCode(), formError.getMessage()));
                    handler.post(() -> initializeAdsSdk());
                });

        // Uses the consent stored from an earlier session, so ads can start without waiting for
        // the update callback.
        if (consentInformation.canRequestAds()) {
            initializeAdsSdk();
        }

    }

    private void initializeAdsSdk() {
        // Several consent paths can reach this method; only the first call goes past this check.
        if (isMobileAdsInitializeCalled) {
            return;
        }
        isMobileAdsInitializeCalled = true;

        MaxAdManger maxAdManger = MaxAdManger.getInstance();
        // With no ad manager yet, it is created on the background queue and both interstitials are
        // loaded on the main thread once it is ready; otherwise they are loaded right away through
        // handler.
        if(maxAdManger==null){
            if(disposeTack==null){
                disposeTack = new BackgroundTaskQueue();
            }
            disposeTack.execute(() -> MaxAdManger.LoadApplovinAdManager(MyCollageApplication.context, () -> handler.post(() -> {
                AdMobManger.getInstance().loadGalleryInterAd(HomeActivity.this);
                MaxAdManger maxAdManger1 = MaxAdManger.getInstance();
                if(maxAdManger1!=null){
                    maxAdManger1.loadMaxInterAd(HomeActivity.this);
                }

            }), ()->false));
        }else{
            handler.post(() -> {
                AdMobManger.getInstance().loadGalleryInterAd(HomeActivity.this);
                maxAdManger.loadMaxInterAd(HomeActivity.this);
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, as the splash-screen library requires.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        intentFlag = getIntent().getAction();
        disposeTack = new BackgroundTaskQueue();
        iniActivity();
        iniConsentRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly and reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return  false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The queue is created in onCreate; without it the result is ignored.
        if (disposeTack == null) return;
        disposeTack.execute(() -> {
            String[] strings = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
            // True only when both media permissions are granted; otherwise the write permission
            // decides.
            boolean isVersion33=true;
            for (String permission : strings) {
                if (ContextCompat.checkSelfPermission(HomeActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    isVersion33 = false;
                    break;
                }
            }
            if (!isVersion33) {
                // Neither both media permissions nor the write permission is granted, so a toast
                // asks the user to grant access and the gallery stays closed.
                if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    HomeActivity.this.handler.post(() -> Toast.makeText(HomeActivity.this, getResources().getString(R.string.toast_add_permissions), Toast.LENGTH_LONG).show());
                    return;
                }
            }
            handler.post(() -> {
                // Only the storage request code opens the gallery; other codes do nothing.
                switch (requestCode) {
                    case EXTERNAL_STORAGE_REQ_CODE:
                        clickEdit();
                        break;
                }
            });
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public boolean requestPermission(int requestCode) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            // Asks only when both permissions of the pair are missing, so one granted permission
            // is enough to return true and open the gallery at once.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED&&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO
                }, requestCode);
                // false tells the caller to wait for onRequestPermissionsResult.
                return false;
            }
        }else{
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED&&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, requestCode);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout statusLayout = findViewById(R.id.status_bar);
        statusLayout.setVisibility(View.VISIBLE);
        // The status bar frame is padded by the status bar height, so the content below it is not
        // covered.
        statusLayout.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);

    }
}
