/*
 * Shows a full-screen dialog that offers a sticker pack: its icon, a label with the item count,
 * and two buttons that forward to an OnClickListener. onCreateView inflates the layout and calls
 * initView, which reads the arguments "buy_matieral_type", "path" and "itemCount". The "VIP_PRO"
 * type hides the unlock button. onActivityCreated then makes the window full-screen. Tapping the
 * root area dismisses the dialog, while taps on the background image are consumed.
 */
package mobi.alriro.mycollage.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import mobi.alriro.mycollage.R;

//购买贴纸的dialog
public class ShowBuyStickerDialog extends DialogFragment {

    /**
     * Set in onCreateView before initView runs; initView finds every child through it.
     */
    private View view = null;
    private ImageView iv_icon;
    private View btn_open_vip,btn_unlock;
    private TextView tv_templates ;
    /**
     * May be null; both buttons then do nothing when tapped.
     */
    private OnClickListener listener;

    private void initView() {
        iv_icon =view.findViewById(R.id.iv_icon);
        btn_open_vip =view.findViewById(R.id.btn_open_vip);
        btn_unlock =view.findViewById(R.id.btn_unlock);
        tv_templates =view.findViewById(R.id.tv_templates);
        String path;
        // Stays 1 only when there are no arguments; if arguments exist without the key, getInt
        // returns 0.
        int itemCount = 1;
        if (getArguments() != null) {
            // A missing type counts as "WATCH_AD"; any value other than "VIP_PRO" shows the unlock
            // button.
            String buy_type = getArguments().getString("buy_matieral_type", "WATCH_AD");
            if (TextUtils.equals(buy_type, "VIP_PRO")) {
                btn_unlock.setVisibility(View.GONE);
            } else {
                btn_unlock.setVisibility(View.VISIBLE);
            }
            path = getArguments().getString("path");
            itemCount = getArguments().getInt("itemCount");
            // The icon loads only when arguments exist; otherwise the image view keeps its layout
            // default.
            Glide.with(this).load(path).into(iv_icon);
        }
        // Builds the sticker string, then "*" and the count; with itemCount 12 the label ends in
        // "*12".
        StringBuffer text = new StringBuffer();
        text.append(getResources().getString(R.string.sticker));
        text.append("*");
        text.append(itemCount);
        tv_templates.setText(text.toString());
        btn_open_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onOpenVipClick();
                }
            }
        });
        btn_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onWatchAdClick();
                }
            }
        });
        // Taps that reach the root view close the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getDialog().dismiss();
            }
        });
        // The empty listener makes the background image clickable, so taps on it stop there and do
        // not reach the root's dismiss handler.
        view.findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog window exists, so the full-screen flag and MATCH_PARENT size apply
        // to the shown dialog.
        Window window = getDialog().getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, which DialogFragment does only
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        view = inflater.inflate(R.layout.dialog_show_sticker,container,false);
        initView();
        return view;
    }

    /**
     * Should be set before the user can tap, because both buttons read the field at click time.
     */
    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }
    /**
     * onOpenVipClick fires from the VIP button and onWatchAdClick from the unlock button; neither
     * callback dismisses the dialog.
     */
    public interface OnClickListener{
        void onOpenVipClick();
        void onWatchAdClick();
    }
}
