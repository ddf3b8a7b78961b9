package mobi.alriro.lib.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import mobi.alriro.mycollage.R;

/**
 * Base of the app's screens. Lays the content under a transparent status bar (unless a subclass
 * turns that off before onCreate) and lets subclasses place their title below it; shows and
 * dismisses one shared process dialog.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    private static final String PROCESS_DIALOG_TAG = "process_dialog";

    /** Whether screens show a status bar view of their own above the content; none sets it. */
    public static boolean isTitleBar;

    /** This screen, for subclasses that hand it on as an Activity. */
    protected FragmentActivityTemplate activity = this;

    private boolean isNeedFull = true;
    private ProcessDialogFragment processDialog;

    /**
     * Must be called before super.onCreate to take effect.
     */
    protected void setIsNeedFull(boolean isNeedFull) {
        this.isNeedFull = isNeedFull;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNeedFull) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (isNeedFull) {
            setTitleLocation();
        }
    }

    /**
     * Called once the content is set on a full screen; subclasses pad their status bar view here.
     */
    protected void setTitleLocation() {
    }

    protected void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void showProcessDialog() {
        if (processDialog != null || isFinishing() || isDestroyed()
                || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        processDialog = new ProcessDialogFragment();
        Bundle args = new Bundle();
        args.putString("text", getString(R.string.process_dialog_text));
        processDialog.setArguments(args);
        processDialog.setCancelable(false);
        processDialog.show(getSupportFragmentManager(), PROCESS_DIALOG_TAG);
    }

    public void dismissProcessDialog() {
        if (processDialog == null) {
            return;
        }
        processDialog.dismissAllowingStateLoss();
        processDialog = null;
    }
}
