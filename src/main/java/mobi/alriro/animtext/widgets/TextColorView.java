/*
 * Shows a colour picker with three tabs, for text, shadow and border colour, which share one
 * seven-column RecyclerView grid. Each tab button marks itself selected, darkens its own label and
 * attaches its own TextColorAdapter, and each adapter is backed by a different colour manager. A
 * pick in any adapter goes to the matching ChangeTextColorListener method. iniColorState sets each
 * adapter's selected entry from an AnimTextSticker's current colours, and short layouts get a
 * smaller label top margin.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.R;
import mobi.alriro.animtext.UITextFont;
import mobi.alriro.animtext.resources.BorderColorManager;
import mobi.alriro.animtext.resources.ShadowColorManager;
import mobi.alriro.animtext.resources.TextColorManager;
import mobi.alriro.animtext.resources.TextColorRes;
import mobi.alriro.animtext.widgets.adapter.TextColorAdapter;
import mobi.alriro.lib.instatextview.text.TextDrawer;

public class TextColorView extends FrameLayout {
    private View textButton,shadowButton,borderButton;
    private TextView tText,sText,bText;
    private RecyclerView recyclerView;
    private TextColorAdapter textAdapter,shadowAdapter,borderAdapter;
    private TextColorManager textManager;
    private ShadowColorManager shadowManager;
    private BorderColorManager borderManager;
    private ChangeTextColorListener listener;


    /**
     * Handler on the constructing thread's looper, used to run the label margin change after
     * onSizeChanged returns.
     */
    private Handler handler = new Handler();
    public TextColorView(@NonNull Context context) {
        super(context);
        iniView();
    }

    public TextColorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_anim_text_color, this, true);

        textButton = findViewById(R.id.btn_color_text);
        shadowButton = findViewById(R.id.btn_color_shadow);
        borderButton = findViewById(R.id.btn_color_border);
        tText = (TextView) findViewById(R.id.txt_color_text);
        sText = (TextView) findViewById(R.id.txt_color_shadow);
        bText= (TextView) findViewById(R.id.txt_color_border);

        tText.setTypeface(UITextFont.UIFont);
        sText.setTypeface(UITextFont.UIFont);
        bText.setTypeface(UITextFont.UIFont);

        // When the reported screen width is under 540, all three labels are hidden and only the
        // buttons remain.
        if(DensityUtil.getScreenWidth(getContext())<540){
            tText.setVisibility(GONE);
            sText.setVisibility(GONE);
            bText.setVisibility(GONE);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        textManager = new TextColorManager(getContext());
        borderManager = new BorderColorManager(getContext());
        shadowManager = new ShadowColorManager(getContext());

        // The click handlers read the adapter fields when clicked, so wiring them before the
        // adapters are created below works. The chosen tab's label turns dark grey and the other
        // two turn light grey.
        textButton.setOnClickListener(v -> {
            textButton.setSelected(true);
            shadowButton.setSelected(false);
            borderButton.setSelected(false);
            tText.setTextColor(Color.parseColor("#FF4A4A4A"));
            sText.setTextColor(Color.parseColor("#FF9B9B9B"));
            bText.setTextColor(Color.parseColor("#FF9B9B9B"));
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(textAdapter);

        });

        shadowButton.setOnClickListener(v -> {
            textButton.setSelected(false);
            shadowButton.setSelected(true);
            borderButton.setSelected(false);
            tText.setTextColor(Color.parseColor("#FF9B9B9B"));
            sText.setTextColor(Color.parseColor("#FF4A4A4A"));
            bText.setTextColor(Color.parseColor("#FF9B9B9B"));
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(shadowAdapter);
        });
        borderButton.setOnClickListener(v -> {
            textButton.setSelected(false);
            shadowButton.setSelected(false);
            borderButton.setSelected(true);
            tText.setTextColor(Color.parseColor("#FF9B9B9B"));
            sText.setTextColor(Color.parseColor("#FF9B9B9B"));
            bText.setTextColor(Color.parseColor("#FF4A4A4A"));
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(borderAdapter);
        });
        // The text tab starts selected, which matches the text adapter attached at the end of
        // iniView; label colours are set here only once a tab is clicked.
        textButton.setSelected(true);

        // Seven colours per row, for all three tabs.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),7);
        recyclerView.setLayoutManager(layoutManager);
        textAdapter = new TextColorAdapter(getContext(), textManager);
        // Each adapter forwards a pick only when a listener is set, so picks made before
        // setListener reach no one.
        textAdapter.setListener(res -> {
            if (listener!=null){
                listener.onChangeText(res);
            }
        });

        shadowAdapter = new TextColorAdapter(getContext(), shadowManager);
        shadowAdapter.setListener(res -> {
            if (listener!=null){
                listener.onChangeShadow(res);
            }
        });

        borderAdapter = new TextColorAdapter(getContext(), borderManager);
        borderAdapter.setListener(res -> {
            if (listener!=null){
                listener.onChangeBorder(res);
            }
        });

        recyclerView.setAdapter(textAdapter);
    }
    /**
     * Sets a 1 dp top margin; the cast requires the label's parent to be a LinearLayout, otherwise
     * it throws ClassCastException.
     */
    private void minScreenText(TextView textview){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textview.getLayoutParams();
            layoutParams.topMargin= DensityUtil.dip2px(getContext(),1.0f);
            textview.setLayoutParams(layoutParams);
    }

    /**
     * In each adapter, selects the first entry whose colour equals the sticker's current value;
     * when no entry matches, that adapter's selection is left unchanged.
     */
    public void iniColorState(AnimTextSticker animTextSticker) {
        int textColor =animTextSticker.getTextColor();
        for (int i = 0; i < textManager.getCount(); i++) {
            // getRes is cast to TextColorRes to read its colour, so each manager must return that
            // type.
            TextColorRes res= (TextColorRes) textManager.getRes(i);
            if (res.getColor()==textColor){
                textAdapter.setSelectPos(i);
                break;
            }
        }

        int  shadowColor= animTextSticker.getShadowColor();
        // With shadow alignment NONE the stored shadow colour is ignored and entry 14 is selected.
        if (animTextSticker.getShadowAlign()!= TextDrawer.SHADOWALIGN.NONE) {
            for (int j = 0; j < shadowManager.getCount(); j++) {
                TextColorRes res= (TextColorRes) shadowManager.getRes(j);
                if (res.getColor()==shadowColor){
                    shadowAdapter.setSelectPos(j);
                    break;
                }
            }
        }else {
            shadowAdapter.setSelectPos(14);
        }

        // Without a border, entry 0 is selected whatever the stored border colour is.
        if (!animTextSticker.isUseBorder()){
            borderAdapter.setSelectPos(0);
        }else {
            int borderColor=animTextSticker.getBorderColor();
            for (int j = 0; j < borderManager.getCount(); j++) {
                TextColorRes res= (TextColorRes) borderManager.getRes(j);
                if (res.getColor()==borderColor){
                    borderAdapter.setSelectPos(j);
                    break;
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Under 180 dp of height the three labels get the compact margin. The change is posted so
        // their relayout runs after the current layout pass rather than inside it. A later, taller
        // size does not restore the margin.
        if (h<DensityUtil.dip2px(getContext(),180.0f)){
            handler.post(()->{
                minScreenText(tText);
                minScreenText(sText);
                minScreenText(bText);
            });
        }
    }

    /**
     * Called with the picked entry from the text, shadow or border tab respectively.
     */
    public interface ChangeTextColorListener {
        void onChangeText(TextColorRes res);
        void onChangeShadow(TextColorRes res);
        void onChangeBorder(TextColorRes res);
    }

    /**
     * Replaces any earlier listener; with null, picks are no longer forwarded.
     */
    public void setListener(ChangeTextColorListener listener) {
        this.listener = listener;
    }
}
