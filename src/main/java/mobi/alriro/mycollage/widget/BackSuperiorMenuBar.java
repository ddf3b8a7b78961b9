/*
 * Inflates a back-menu bar whose finish button reports clicks to an OnBackMenuBarListener, if one
 * is set.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import mobi.alriro.mycollage.R;

public class BackSuperiorMenuBar extends FrameLayout {
    private View finishBtn;
    private OnBackMenuBarListener onBackMenuBarListener;

    public BackSuperiorMenuBar(Context context) {
        super(context);
        iniView();
    }

    private void iniView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_back_superior_menu, this, true);

        finishBtn = findViewById(R.id.btn_finish);
        // The listener field is read at click time, so it can be set or replaced at any point
        // after construction; clicks before that are dropped.
        finishBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackMenuBarListener != null) {
                    onBackMenuBarListener.onClickFinish();
                }
            }
        });
    }

    public void setOnBackMenuBarListener(OnBackMenuBarListener onBackMenuBarListener) {
        this.onBackMenuBarListener = onBackMenuBarListener;
    }

    /**
     * Single callback, fired each time the finish button is clicked while a listener is
     * registered.
     */
    public interface OnBackMenuBarListener {
        void onClickFinish();
    }
}
