/*
 * Edits the word and line spacing, alignment, style flags and position offset of the current text
 * material from a panel of buttons. onCreateView inflates the views once, then initialize wires
 * them, fills the spacing labels from the material and replays its flags through clickBtn, and
 * setListener attaches the click handlers. The handlers change the button state at once and queue
 * the material change through getDisposeTack(), followed by updateTextLayout or updateLayerStyles
 * and, for style and alignment, a render request. Spacing and offset values go to the inherited
 * btnSetClick, and the updateBtn override writes spacing to the material and swaps the button
 * icons at the range ends. Btn pairs a frame with an icon and its own selected flag, and two lists
 * keep the alignment buttons and the underline and dashed-line pair exclusive. updateBtnState dims
 * and disables most controls when the current text uses a TextLayerRenderer.
 */
package mobi.alriro.systextlib.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import anim.text.effects.TextLayerRenderer;
import mobi.alriro.animtext.StandardTextLayerStyle;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.view.CustomerBtn;

public class TextSpacingEditFragment extends BaseFragment {

    private View rootView;
    /**
     * Word spacing runs from -TEXT_MAX_NEGATIVE_WORD_SPACING (-20) up to 100 in steps of 2, and
     * its label shows the raw value unscaled.
     */
    private final int TEXT_MAX_WORD_SPACING = 100;
    private final int TEXT_STEP_WORD_SPACING = 2;
    private final int TEXT_DEFAULT_WORD_SPACING = 0;
    private final int TEXT_MAX_NEGATIVE_WORD_SPACING = 20;
    /**
     * Line spacing runs from -120 up to 200 in steps of 2, and its label shows half the raw value,
     * so the range reads -60 to 100.
     */
    private final int TEXT_MAX_LINE_SPACING = 200;
    private final int TEXT_STEP_LINE_SPACING = 2;
    private final int TEXT_DEFAULT_LINE_SPACING = 0;
    private final int TEXT_MAX_NEGATIVE_LINE_SPACING = 120;
    private CustomerBtn wordSpacingReduce, wordSpacingInCrease, lineSpacingReduce, lineSpacingIncrease;

    private Btn alignLeftBtn, alignMiddleBtn, alignRightBtn, underlineBtn, boldBtn, inclineBtn, dashedlineBtn;

    private TextView wordSpacingTV, lineSpacingTV;

    private CustomerBtn up;
    private CustomerBtn down;
    private CustomerBtn left;
    private CustomerBtn right;
    private List<CustomerBtn> imageViews;


    /**
     * Alignment buttons: selecting one through clickBtn clears the selection of the others.
     */
    private final List<Btn> mutexAlignList = new ArrayList<>();

    /**
     * Underline and dashed-line buttons, exclusive in the same way as the alignment list.
     */
    private final List<Btn> muteUnderlineList = new ArrayList<>();

    /**
     * Offset limits read from the material in initialize; they stay 0 if no material was present
     * then.
     */
    private float maxOffsetX;
    private float maxOffsetY;

    /**
     * Running totals of 5-unit arrow steps in each direction. A step resets the opposite counter
     * to 0, and the arrow listeners add that opposite counter to their bound check.
     */
    private float upValue, downValue, leftValue, rightValue;


    public static TextSpacingEditFragment newInstance() {
        return new TextSpacingEditFragment();
    }

    /**
     * Uses the static AppContextHolder.context rather than the fragment's own context, and returns
     * null while that context is unset.
     */
    @Override
    public View getTab() {

        if (AppContextHolder.context == null) return null;
        View view = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.icon_view, null);
        ImageView imageView = view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.text_spacing_bg);
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so inflating, wiring and replaying the material flags happen
        // once per fragment instance. Later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.text_spacing_view, container, false);
            initialize(rootView);
            setListener();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the enabled state on every resume, so the controls follow the renderer of
        // the current text.
        updateBtnState();
    }

    @Override
    public void resetUI() {
        super.resetUI();
        // Resets only the two labels here. Word spacing shows the default material's value and
        // line spacing shows 0, and neither the icons nor the material values are touched.
        if (wordSpacingTV != null) wordSpacingTV.setText(String.valueOf(defaultTextMaterial.getWordSpacing()));
        if (lineSpacingTV != null) lineSpacingTV.setText(String.valueOf(0));
    }

    private void initialize(@Nullable View view) {
        if (view == null) return;
        // The empty listener makes the root clickable, so taps on the panel are consumed instead
        // of reaching the views beneath it.
        view.findViewById(R.id.root_layout).setOnClickListener(v -> {
        });
        wordSpacingReduce = view.findViewById(R.id.word_spacing_reduce);
        wordSpacingInCrease = view.findViewById(R.id.word_spacing_increase);
        lineSpacingReduce = view.findViewById(R.id.line_spacing_reduce);
        lineSpacingIncrease = view.findViewById(R.id.line_spacing_increase);
        wordSpacingTV = view.findViewById(R.id.word_spacing_tv);
        lineSpacingTV = view.findViewById(R.id.line_spacing_tv);

        up = view.findViewById(R.id.up_img);
        down = view.findViewById(R.id.down_img);
        left = view.findViewById(R.id.left_img);
        right = view.findViewById(R.id.right_img);

        imageViews = new ArrayList<>();
        imageViews.add(up);
        imageViews.add(down);
        imageViews.add(left);
        imageViews.add(right);

        initBtn(view);
        // Without a material the labels keep their layout text, and initView, the offset limits
        // and updateBtnState are all skipped.
        if (getTextMaterial() == null) {

            return;
        }
        int wordSpacing = (int) getTextMaterial().getWordSpacing();
        // Both branches return the raw value. For example -10 / 20 * 20 is -10 and 40 * 100 / 100
        // is 40, so word spacing is shown one to one.
        if (wordSpacing < 0)
            wordSpacingTV.setText(String.valueOf((int) (wordSpacing / (float) TEXT_MAX_NEGATIVE_WORD_SPACING * 20)));
        else
            wordSpacingTV.setText(String.valueOf((int) (wordSpacing * 100f / TEXT_MAX_WORD_SPACING)));

        int lineSpacing = (int) getTextMaterial().getLineSpacing();
        // Both branches halve the value and truncate toward zero: -120 shows as -60, -7 as -3, and
        // 200 as 100.
        if (lineSpacing < 0)
            lineSpacingTV.setText(String.valueOf((int) (lineSpacing / (float) TEXT_MAX_NEGATIVE_LINE_SPACING * 60)));
        else
            lineSpacingTV.setText(String.valueOf((int) (lineSpacing * 100f / TEXT_MAX_LINE_SPACING)));

        initView();
        if (getTextMaterial() == null) {

            return;
        }

        // The arrow listeners compare the absolute offset against these limits.
        maxOffsetX = getTextMaterial().getMaxOffsetX();
        maxOffsetY = getTextMaterial().getMaxOffsetY();
        updateBtnState();
    }

    private void initBtn(View view) {
        FrameLayout alignLeftLayout = view.findViewById(R.id.text_align_left);
        ImageView alignLeftImg = view.findViewById(R.id.text_align_left_img);

        alignLeftBtn = new Btn(alignLeftLayout, alignLeftImg);


        FrameLayout alignMiddleLayout = view.findViewById(R.id.text_align_middle);
        ImageView alignMiddleImg = view.findViewById(R.id.text_align_middle_img);
        alignMiddleBtn = new Btn(alignMiddleLayout, alignMiddleImg);

        FrameLayout alignRightLayout = view.findViewById(R.id.text_align_right);
        ImageView alignRightImg = view.findViewById(R.id.text_align_right_img);
        alignRightBtn = new Btn(alignRightLayout, alignRightImg);

        FrameLayout boldLayout = view.findViewById(R.id.text_bold);
        ImageView boldImg = view.findViewById(R.id.text_bold_img);
        boldBtn = new Btn(boldLayout, boldImg);

        FrameLayout inclineLayout = view.findViewById(R.id.text_incline);
        ImageView inclineImg = view.findViewById(R.id.text_incline_img);
        inclineBtn = new Btn(inclineLayout, inclineImg);

        FrameLayout underlineLayout = view.findViewById(R.id.text_underline);
        ImageView underlineImg = view.findViewById(R.id.text_underline_img);
        underlineBtn = new Btn(underlineLayout, underlineImg);

        FrameLayout dashedlineLayout = view.findViewById(R.id.text_dashedline);
        ImageView dashedlineImg = view.findViewById(R.id.text_dashedline_img);
        dashedlineBtn = new Btn(dashedlineLayout, dashedlineImg);

        mutexAlignList.add(alignRightBtn);
        mutexAlignList.add(alignLeftBtn);
        mutexAlignList.add(alignMiddleBtn);
        muteUnderlineList.add(underlineBtn);
        muteUnderlineList.add(dashedlineBtn);

        // Each arrow moves the offset by 5: up and left subtract, down and right add. The bound is
        // checked on the absolute offset, so the opposite counter is added to the limit to let the
        // text move back from the far edge. For example, with maxOffsetY 10, down presses give 5,
        // then 10, and the third press stops at |10| >= 10 + 0. An up press then checks |10| >= 10
        // + 10, passes, and moves to 5.
        up.setOnClickListener(new ClickEnableListener(v -> {
            if (getTextMaterial() == null) {
                return;
            }

            if (Math.abs(getTextMaterial().getOffsetY()) >= maxOffsetY + downValue)
                return;

            // The counters change before the task is queued. Moving up clears downValue, so the
            // next down press is bounded by maxOffsetY + upValue.
            float y = getTextMaterial().getOffsetY() - 5;
            upValue = upValue + 5;
            downValue = 0;

            getDisposeTack().execute(() -> {
                getTextMaterial().setOffsetY(y);
                getTextMaterial().updateTextLayout();
            });
            // The offset goes on with a null label because offsets have no text display. updateBtn
            // matches only the spacing button ids, so it takes no action for this id.
            btnSetClick(up.getId(), null, y);
        }));

        down.setOnClickListener(new ClickEnableListener(v ->{
            if (getTextMaterial() == null) {
                return;
            }

            // This mirrors the up check, with the limit widened by upValue, the distance most
            // recently moved up.
            if (Math.abs(getTextMaterial().getOffsetY()) >= maxOffsetY + upValue)
                return;


            float yNow = getTextMaterial().getOffsetY();
            downValue = downValue + 5;
            upValue = 0;

            float y = yNow + 5;
            getDisposeTack().execute(() -> {
                getTextMaterial().setOffsetY(y);
                getTextMaterial().updateTextLayout();
            });
            btnSetClick(down.getId(), null, y);
        }));

        left.setOnClickListener(new ClickEnableListener(v ->{
            if (getTextMaterial() == null) {
                return;
            }

            // The same scheme on the X axis with maxOffsetX, where rightValue widens the limit for
            // a left press.
            if (Math.abs(getTextMaterial().getOffsetX()) >= maxOffsetX + rightValue)
                return;


            float x = getTextMaterial().getOffsetX() - 5;
            leftValue = leftValue + 5;
            rightValue = 0;

            getDisposeTack().execute(() -> {
                getTextMaterial().setOffsetX(x);
                getTextMaterial().updateTextLayout();
            });
            btnSetClick(left.getId(), null, x);
        }));

        right.setOnClickListener(new ClickEnableListener(v ->{
            if (getTextMaterial() == null) {
                return;
            }

            // leftValue widens the limit here, so the text can move right again after reaching the
            // left edge.
            if (Math.abs(getTextMaterial().getOffsetX()) >= maxOffsetX + leftValue)
                return;


            float x = getTextMaterial().getOffsetX() + 5;
            rightValue = rightValue + 5;
            leftValue = 0;

            getDisposeTack().execute(() -> {
                getTextMaterial().setOffsetX(x);
                getTextMaterial().updateTextLayout();
            });
            btnSetClick(right.getId(), null, x);
        }));


    }


    /**
     * Every Btn starts unselected, so each true flag toggles its button on through clickBtn. The
     * alignment checks compare against one value, so at most one alignment button ends up
     * selected.
     */
    private void initView() {
        if (getTextMaterial() != null) {
            if (getTextMaterial().isBold())
                clickBtn(boldBtn);
            if (getTextMaterial().isDashedLine())
                clickBtn(dashedlineBtn);
            if (getTextMaterial().isUnderline())
                clickBtn(underlineBtn);
            if (getTextMaterial().isIncline())
                clickBtn(inclineBtn);
            if (getTextMaterial().getTextAlign() == TextDrawer.TEXTALIGN.LEFT)
                clickBtn(alignLeftBtn);
            if (getTextMaterial().getTextAlign() == TextDrawer.TEXTALIGN.CENTER)
                clickBtn(alignMiddleBtn);
            if (getTextMaterial().getTextAlign() == TextDrawer.TEXTALIGN.RIGHT)
                clickBtn(alignRightBtn);
        }
    }

    /**
     * Toggles the selection and the highlight, then lets dealMutexBtn clear any exclusive partner.
     * Only UI state changes here, and the calling listener updates the material.
     */
    private void clickBtn(Btn v) {

        v.setSelect(!v.isSelect);
        if (v.isSelect()) {

            v.setBackground(R.drawable.text_spacing_align_btn_bg);
        } else {
            v.setBackground((Drawable) null);
        }

        dealMutexBtn(v);
    }

    /**
     * For each group, this acts only when v belongs to it and is now selected, and then deselects
     * every other selected member and removes its background. Deselecting v itself leaves the
     * group untouched. No material setter is called here.
     */
    private void dealMutexBtn(Btn v) {

        for (int i = 0; i < mutexAlignList.size(); i++) {
            if (v == mutexAlignList.get(i) && mutexAlignList.get(i).isSelect()) {
                for (int j = 0; j < mutexAlignList.size(); j++) {

                    Btn btn = mutexAlignList.get(j);

                    if (v != btn && btn.isSelect()) {

                        btn.setSelect(false);
                        btn.setBackground((Drawable) null);

                    }
                }

                break;
            }
        }

        for (int i = 0; i < muteUnderlineList.size(); i++) {
            if (v == muteUnderlineList.get(i) && muteUnderlineList.get(i).isSelect()) {
                for (int j = 0; j < muteUnderlineList.size(); j++) {

                    Btn btn = muteUnderlineList.get(j);

                    if (v != btn && btn.isSelect()) {

                        btn.setSelect(false);
                        btn.setBackground((Drawable) null);

                    }
                }

                break;
            }
        }
    }

    /**
     * Handles the four spacing buttons by view id. The value is truncated to int, written to the
     * material and laid out. The opposite button's icon is set to its active image, and the
     * pressed button's icon is dimmed once the material reaches its bound. Ids of other views
     * match no branch and change nothing.
     */
    @Override
    public void updateBtn(int id, float updateValue) {

        if (getTextMaterial() == null)
            return;

        if (id == wordSpacingReduce.getId()) {

            //变亮
            changeBtn(wordSpacingInCrease, R.mipmap.ic_text_add_a);
            // For example, a reduce press with updateValue -20 applies setWordSpacing(-20), and
            // the check below then switches the reduce icon to its dimmed image.
            getTextMaterial().setWordSpacing((int) updateValue);
            getTextMaterial().updateTextLayout();

            //变暗
            if (getTextMaterial().getWordSpacing() <= -20) {
                changeBtn(wordSpacingReduce, R.mipmap.ic_text_del_b);
            }

        } else if (id == wordSpacingInCrease.getId()) {


            //变亮
            changeBtn(wordSpacingReduce, R.mipmap.ic_text_del_a);
            getTextMaterial().setWordSpacing((int) updateValue);
            getTextMaterial().updateTextLayout();

            //变暗
            if (getTextMaterial().getWordSpacing() >= 100) {
                changeBtn(wordSpacingInCrease, R.mipmap.ic_text_add_b);
            }
        }


        // The line spacing bounds checked here, -120 and 200, match TEXT_MAX_NEGATIVE_LINE_SPACING
        // and TEXT_MAX_LINE_SPACING.
        if (id == lineSpacingReduce.getId()) {

            //变亮
            changeBtn(lineSpacingIncrease, R.mipmap.ic_text_add_a);
            getTextMaterial().setLineSpacing((int) updateValue);
            getTextMaterial().updateTextLayout();
            //变暗
            if (getTextMaterial().getLineSpacing() <= -120) {
                changeBtn(lineSpacingReduce, R.mipmap.ic_text_del_b);
            }

        } else if (id == lineSpacingIncrease.getId()) {

            //变亮
            changeBtn(lineSpacingReduce, R.mipmap.ic_text_del_a);

            getTextMaterial().setLineSpacing((int) updateValue);
            getTextMaterial().updateTextLayout();
            //变暗
            if (getTextMaterial().getLineSpacing() >= 200) {
                changeBtn(lineSpacingIncrease, R.mipmap.ic_text_add_b);
            }
        }
    }

    /**
     * The spacing handlers compute the next value on the UI thread, update the label with the same
     * scaling as initialize, and pass the value to btnSetClick. The style and alignment handlers
     * toggle their Btn first and then queue the material change.
     */
    private void setListener() {
        wordSpacingReduce.setOnClickListener(new ClickEnableListener(view -> {
            if (getTextMaterial() == null || getTextMaterial().getWordSpacing() <= -TEXT_MAX_NEGATIVE_WORD_SPACING) {
                return;
            }

            // Does nothing once the lower bound -20 is reached; the max below keeps the last step
            // from going past it. updateBtn dims the buttons at -20 and 100.
            int wordSpacing = Math.max(-TEXT_MAX_NEGATIVE_WORD_SPACING, (int) getTextMaterial().getWordSpacing() - TEXT_STEP_WORD_SPACING);
            if (wordSpacingTV != null) {
                if (wordSpacing < 0)
                    wordSpacingTV.setText(String.valueOf((int) (wordSpacing / (float) TEXT_MAX_NEGATIVE_WORD_SPACING * 20)));
                else
                    wordSpacingTV.setText(String.valueOf((int) (wordSpacing * 100f / TEXT_MAX_WORD_SPACING)));
            }
            btnSetClick(wordSpacingReduce.getId(), wordSpacingTV, wordSpacing);
        }));

        wordSpacingInCrease.setOnClickListener(new ClickEnableListener(view -> {
            if (getTextMaterial() == null || getTextMaterial().getWordSpacing() >= TEXT_MAX_WORD_SPACING) {
                return;
            }

            // The upper bound is 100, and min caps a step from an odd value, so 99 + 2 becomes
            // 100.
            int wordSpacing = Math.min(TEXT_MAX_WORD_SPACING, (int) getTextMaterial().getWordSpacing() + TEXT_STEP_WORD_SPACING);
            if (wordSpacingTV != null) {
                if (wordSpacing < 0)
                    wordSpacingTV.setText(String.valueOf((int) (wordSpacing / (float) TEXT_MAX_NEGATIVE_WORD_SPACING * 20)));
                else
                    wordSpacingTV.setText(String.valueOf((int) (wordSpacing * 100f / TEXT_MAX_WORD_SPACING)));
            }

            btnSetClick(wordSpacingInCrease.getId(), wordSpacingTV, wordSpacing);
        }));

        lineSpacingReduce.setOnClickListener(new ClickEnableListener(view -> {
            if (getTextMaterial() == null || getTextMaterial().getLineSpacing() <= -TEXT_MAX_NEGATIVE_LINE_SPACING) {
                return;
            }

            // The lower bound is -120, so a press from -119 gives max(-120, -121) = -120, which is
            // shown as -60.
            int lineSpacing = Math.max(-TEXT_MAX_NEGATIVE_LINE_SPACING, (int) getTextMaterial().getLineSpacing() - TEXT_STEP_LINE_SPACING);
            if (lineSpacingTV != null) {
                if (lineSpacing < 0)
                    lineSpacingTV.setText(String.valueOf((int) (lineSpacing / (float) TEXT_MAX_NEGATIVE_LINE_SPACING * 60)));
                else
                    lineSpacingTV.setText(String.valueOf((int) (lineSpacing * 100f / TEXT_MAX_LINE_SPACING)));
            }

            // The value passed on is the new line spacing minus the default material's line
            // spacing, while the word spacing handlers pass the absolute value. With a default of
            // 0 the two agree.
            btnSetClick(lineSpacingReduce.getId(), lineSpacingTV, lineSpacing - defaultTextMaterial.getLineSpacing());
        }));


        lineSpacingIncrease.setOnClickListener(new ClickEnableListener(view -> {
            if (getTextMaterial() == null || getTextMaterial().getLineSpacing() >= TEXT_MAX_LINE_SPACING) {
                return;
            }
            // The upper bound is 200 and is shown as 100; min keeps a step from 199 at 200.
            int lineSpacing = Math.min(TEXT_MAX_LINE_SPACING, (int) getTextMaterial().getLineSpacing() + TEXT_STEP_LINE_SPACING);
            if (lineSpacingTV != null) {
                if (lineSpacing < 0)
                    lineSpacingTV.setText(String.valueOf((int) (lineSpacing / (float) TEXT_MAX_NEGATIVE_LINE_SPACING * 60)));
                else
                    lineSpacingTV.setText(String.valueOf((int) (lineSpacing * 100f / TEXT_MAX_LINE_SPACING)));
            }


            btnSetClick(lineSpacingIncrease.getId(), lineSpacingTV, lineSpacing - defaultTextMaterial.getLineSpacing());
        }));


        alignLeftBtn.setClickListener(new ClickEnableListener(v -> {
            if (getTextMaterial() == null) {
                return;
            }

            // Acts only when the alignment differs from the material's. clickBtn toggles, so a
            // second press on the active button would otherwise deselect it and leave no alignment
            // highlighted.
            if (changeAlignBtn(TextDrawer.TEXTALIGN.LEFT)) {
                clickBtn(alignLeftBtn);
                getDisposeTack().execute(() -> {
                    getTextMaterial().setTextAlign(TextDrawer.TEXTALIGN.LEFT);
                    getTextMaterial().updateTextLayout();
                    getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                });
            }
        }));

        alignMiddleBtn.setClickListener(new ClickEnableListener(v -> {
            if (getTextMaterial() == null) {
                return;
            }


            if (changeAlignBtn(TextDrawer.TEXTALIGN.CENTER)) {
                clickBtn(alignMiddleBtn);
                getDisposeTack().execute(() -> {
                    getTextMaterial().setTextAlign(TextDrawer.TEXTALIGN.CENTER);
                    getTextMaterial().updateTextLayout();
                    getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                });
            }
        }));

        alignRightBtn.setClickListener(new ClickEnableListener(v -> {
            if (getTextMaterial() == null) {
                return;
            }

            if (changeAlignBtn(TextDrawer.TEXTALIGN.RIGHT)) {
                clickBtn(alignRightBtn);
                getDisposeTack().execute(() -> {
                    getTextMaterial().setTextAlign(TextDrawer.TEXTALIGN.RIGHT);
                    getTextMaterial().updateTextLayout();
                    getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                });
            }

        }));


        // Bold and incline go through helpers that also update every layer style, while underline
        // and dashed line set the material flag and relayout directly.
        boldBtn.setClickListener(new ClickEnableListener(view -> {
            if (getTextMaterial() == null) {
                return;
            }
            clickBtn(boldBtn);
            getDisposeTack().execute(() -> {
                setBold(boldBtn.isSelect());
                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            });
        }));

        inclineBtn.setClickListener(new ClickEnableListener(view -> {
            if (getTextMaterial() == null) {
                return;
            }
            clickBtn(inclineBtn);
            getDisposeTack().execute(() -> {
                setIncline(inclineBtn.isSelect);
                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            });
        }));

        underlineBtn.setClickListener(new ClickEnableListener(view -> {
            if (getTextMaterial() == null) {
                return;
            }

            clickBtn(underlineBtn);
            getDisposeTack().execute(() -> {
                getTextMaterial().setUnderline(underlineBtn.isSelect());
                getTextMaterial().updateTextLayout();
                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            });

        }));


        dashedlineBtn.setClickListener(new ClickEnableListener(view -> {
            if (getTextMaterial() == null) {
                return;
            }

            clickBtn(dashedlineBtn);
            getDisposeTack().execute(() -> {
                getTextMaterial().setDashedLine(dashedlineBtn.isSelect());
                getTextMaterial().updateTextLayout();
                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            });
        }));
    }

    /**
     * True only when a material exists and its alignment differs from the requested one.
     */
    private boolean changeAlignBtn(TextDrawer.TEXTALIGN textalign) {

        if (getTextMaterial() == null) {
            return false;
        }
        return getTextMaterial().getTextAlign() != textalign;
    }


    /**
     * Sets the flag on the material and on each of its layer styles, then calls updateLayerStyles.
     * A null style list returns after the material flag is set and skips updateLayerStyles. Every
     * element must be a StandardTextLayerStyle, or the cast throws ClassCastException.
     */
    private void setIncline(boolean select) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) return;

        textMaterial.setIncline(select);

        List list = textMaterial.getLayerStyles();
        if (list == null) return;

        for (int i = 0; i < list.size(); i++) {
            ((StandardTextLayerStyle) list.get(i)).setIncline(select);
        }
        textMaterial.updateLayerStyles();
    }

    /**
     * Follows the same pattern as setIncline, for the bold flag.
     */
    private void setBold(boolean select) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) return;

        textMaterial.setBold(select);

        List list = textMaterial.getLayerStyles();
        if (list == null) return;

        for (int i = 0; i < list.size(); i++) {
            ((StandardTextLayerStyle) list.get(i)).setBold(select);
        }
        textMaterial.updateLayerStyles();
    }

    /**
     * Pairs a FrameLayout that receives the clicks with an ImageView that carries the selection
     * and the highlight. isSelect is the fragment's own record of selection.
     */
    private static class Btn {

        private final FrameLayout layout;

        private final ImageView imageView;

        private boolean isSelect ;

        public Btn(FrameLayout layout, ImageView imageView) {
            this.layout = layout;
            this.imageView = imageView;
        }

        public boolean isSelect() {
            return isSelect ;
        }

        public void setBackground(int resid) {
            imageView.setBackgroundResource(resid);
        }

        public void setClickListener(View.OnClickListener listener) {
            layout.setOnClickListener(listener);
        }

        /**
         * Mirroring the flag with setSelected lets state-list drawables on the image reflect it.
         */
        public void setSelect(boolean select) {
            isSelect = select;
            imageView.setSelected(isSelect);
        }

        /**
         * Callers pass (Drawable) null here to remove the highlight.
         */
        public void setBackground(Drawable drawable) {
            imageView.setBackground(drawable);
        }
    }

    /**
     * Reads the material from RecordTextView.geNowTextView() rather than getTextMaterial(), and
     * does nothing until the fragment view exists. For a TextLayerRenderer the arrows, alignment,
     * spacing and underline controls get half alpha and are disabled, and otherwise they are
     * restored. Bold, incline and dashed line are not in the array and keep their state.
     */
    private void updateBtnState() {
        RecordTextView recordTextView = RecordTextView.geNowTextView();
        if (recordTextView != null) {
            TextMaterial textMaterial = recordTextView.getTextMaterial();
            if (textMaterial != null && getView() != null) {
                View[] views = new View[]{
                        up, down, left, right,// 上下左右
                        alignLeftBtn.layout, alignRightBtn.layout, alignMiddleBtn.layout,//文本对齐
                        wordSpacingTV, wordSpacingInCrease, wordSpacingReduce,//字间距
                        lineSpacingTV, lineSpacingIncrease, lineSpacingReduce,//行间距
                        underlineBtn.layout//下划线
                };
                // Only the renderer's type is tested, so any TextLayerRenderer instance,
                // subclasses included, disables the controls.
                boolean isRenderer = textMaterial.getLayerRenderer() instanceof TextLayerRenderer;
                // The bound 14 equals the array length. An entry added to the array is skipped
                // unless this count is raised, and a shorter array would throw
                // ArrayIndexOutOfBoundsException.
                for (int i = 0; i < 14; i++) {
                    View view = views[i];
                    if (isRenderer) {
                        view.setAlpha(0.5f);
                        view.setEnabled(false);
                    } else {
                        view.setAlpha(1f);
                        view.setEnabled(true);
                    }
                }
            }

        }
    }
}
