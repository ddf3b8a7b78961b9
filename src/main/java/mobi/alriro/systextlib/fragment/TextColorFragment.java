/*
 * Drives the text color tab of a text editor: a horizontal list that switches between a color
 * palette and a texture palette, overlay panels for a free color picker and for choosing a color
 * or texture category, and stepper buttons for font size and opacity. Setup waits for
 * TextTextureManager: once its load callback fires, the list, a TextRecord of the current fill
 * state and the labels are built on the main thread. Picks change the TextStrategy or TextMaterial
 * on the executor from getDisposeTack, request a render from ProjectX, and log the new state in
 * the TextRecord. That record's change listener re-syncs the list highlight and the labels.
 * Overlays go into the FrameLayout of the current RecordTextView and are removed on close or back
 * press.
 */
package mobi.alriro.systextlib.fragment;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import util.DensityUtil;

import java.util.List;

import mobi.alriro.animtext.StandardTextLayerStyle;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.TextStrategy;
import mobi.alriro.systextlib.TextureItemDecoration;
import mobi.alriro.systextlib.adapter.BaseAdapter;
import mobi.alriro.systextlib.adapter.TextColorSelectorAdapter2;
import mobi.alriro.systextlib.adapter.TextTextureSelectorAdapter;
import mobi.alriro.systextlib.record.TextRecord;
import mobi.alriro.systextlib.record.TextRecord.TextState;
import mobi.alriro.systextlib.src.TextColorManager;
import mobi.alriro.systextlib.src.TextTextureManager;
import mobi.alriro.systextlib.src.TextTextureRes;
import mobi.alriro.systextlib.view.ColorChangeSelectorViewNew;
import mobi.alriro.systextlib.view.ColorPickerPanelView;
import mobi.alriro.systextlib.view.CustomerBtn;
import mobi.alriro.systextlib.view.MyLinearLayout;
import mobi.alriro.systextlib.view.TextureSelectorView;

/**
 * Most handlers here need getTextStrategy and getTextMaterial from BaseFragment to be non-null,
 * and any use of the adapters or decorations must allow for them still being null until the
 * texture callback has run initRecyclerView.
 */
public class TextColorFragment extends BaseFragment {
    /**
     * Non-null only while a picker overlay is open; done() and onBackPressed null it, and
     * onBackPressed checks it first to decide which overlay to close.
     */
    ColorPickerPanelView colorPickerPanelView;
    private TextView fontSizeTV;
    private TextView opacityTV;
    private RecyclerView recyclerView;
    /**
     * Created in initRecyclerView, so it stays null until textures have finished loading.
     */
    TextColorSelectorAdapter2 colorSelectorAdapter;
    TextTextureSelectorAdapter textureSelectorAdapter;
    TextureItemDecoration textureItemDecoration;
    TextureItemDecoration colorItemDecoration;
    ColorChangeSelectorViewNew selectorView;//颜色列表
    TextureSelectorView textureSelectorView;//纹理list
    private CustomerBtn fontSizeReduce;
    private CustomerBtn fontSizeIncrease;
    private CustomerBtn textOpacityReduce;
    private CustomerBtn textOpacityIncrease;
    private MyLinearLayout rootLayout;
    /**
     * Cap checked by the increase button and by updateBtnStatus; with TEXT_STEP_SIZE of 5, a size
     * of 500 shows as 100 on the label.
     */
    private final int TEXT_MAX_SIZE = 500;

    public static TextColorFragment newInstance() {
        return new TextColorFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initialize must run before setListener, because setListener dereferences the buttons and
        // rootLayout that initialize looks up.
        View view = inflater.inflate(R.layout.fragment_text_color, container ,false);
        initialize(view);
        setListener();
        return view;
    }

    private void initialize(View view) {
        if (view == null) {
            return;
        }
        rootLayout = view.findViewById(R.id.root_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        fontSizeReduce = view.findViewById(R.id.font_size_reduce);
        fontSizeIncrease = view.findViewById(R.id.font_size_increase);
        textOpacityReduce = view.findViewById(R.id.opacity_reduce);
        textOpacityIncrease = view.findViewById(R.id.opacity_increase);
        fontSizeTV = view.findViewById(R.id.font_size_tv);
        opacityTV = view.findViewById(R.id.opacity_tv);
        // Shared singletons; textureManager needs the activity and may still be loading, so
        // everything that reads its map is deferred into the callback below.
        colorManager = TextColorManager.getInstance();
        textureManager = TextTextureManager.getInstance(activity);
        // The callback may arrive off the main thread, so list setup, record creation and label
        // refresh are posted to the main-looper handler. The order matters: initTextRecord reads
        // the strategy's texture and color, and updateTextStatus then reads the size and alpha.
        textureManager.retryLoadTexture(() -> {
            if (handler != null) {
                handler.post(() -> {
                    initRecyclerView();
                    initTextRecord();
                    updateTextStatus();
                });
            }
        });
        // Marked initialized right away, before the texture callback has built the list.
        setInit(true);
    }

    /**
     * Labels are refreshed first and button icons second; updateBtnStatus also resets
     * originalTextSize to the current size, which moves the baseline that updateTextMaterial
     * scales from after each size step.
     */
    private void updateTextStatus() {
        updateTxtStatus();
        updateBtnStatus();
    }

    private void setListener() {
        // Each press lowers the size by TEXT_STEP_SIZE, floored at 0. Example: size 40 becomes 35
        // and the label shows 7; size 3 becomes 0 and the label shows 0.
        fontSizeReduce.setOnClickListener(v -> {
            TextMaterial textMaterial = getTextMaterial();
            if (textMaterial == null) {
                return;
            }
            // A size already at or below 0 ignores the press, so the ternary below only ever takes
            // its Math.max branch.
            if (textMaterial.getTextSize() <= 0) {
                return;
            }
            int fontSize = (int) textMaterial.getTextSize() <= 0 ? 0 : Math.max((int) textMaterial.getTextSize() - TEXT_STEP_SIZE, 0);
            if (fontSizeTV != null) {
                // The label is set before the change is applied, so it shows the new value at
                // once; btnSetClick receives the button id and the new absolute size, not a delta.
                fontSizeTV.setText(String.valueOf(fontSize / TEXT_STEP_SIZE));
            }
            btnSetClick(fontSizeReduce.getId(), fontSize);
        });

        fontSizeIncrease.setOnClickListener(v -> {
            TextMaterial textMaterial = getTextMaterial();
            if (textMaterial == null ) {
                return;
            }
            // Only a size already at or above the cap is rejected, so nothing clamps: 498 becomes
            // 503, and after that further presses are refused.
            if (textMaterial.getTextSize() >= TEXT_MAX_SIZE) {
                return;
            }
            int fontSize = (int) textMaterial.getTextSize();
            fontSize = fontSize + TEXT_STEP_SIZE;
            if (fontSizeTV != null) {
                fontSizeTV.setText(String.valueOf(fontSize / TEXT_STEP_SIZE));
            }

            btnSetClick(fontSizeIncrease.getId(), fontSize);
        });

        textOpacityReduce.setOnClickListener(v -> {
            TextStrategy textStrategy = getTextStrategy();
            // Alpha runs 0 to 255 and moves in steps of 10; at 0 the press does nothing.
            if (textStrategy == null || textStrategy.getTextAlpha() <= 0) {
                return;
            }
            // Example: alpha 5 gives max(-5, 0) = 0, alpha 255 gives 245.
            int alpha = textStrategy.getTextAlpha() > 0
                    ? Math.max(textStrategy.getTextAlpha() - 10, 0) : 0;
            if (opacityTV != null) {
                // Shown as a whole percentage: 245 / 255 * 100 = 96.07, cast to 96.
                opacityTV.setText(String.valueOf((int) (alpha / 255f * 100)));
            }
            btnSetClick(textOpacityReduce.getId(), alpha);
        });

        textOpacityIncrease.setOnClickListener(v -> {
            TextStrategy textStrategy = getTextStrategy();
            // At 255 the press does nothing; otherwise the step is clamped, so 250 becomes 255 and
            // the label shows 100.
            if (textStrategy == null || textStrategy.getTextAlpha() >= 255) {
                return;
            }

            int alpha = textStrategy.getTextAlpha() >= 255
                    ? 255 : Math.min(textStrategy.getTextAlpha() + 10, 255);
            if (opacityTV != null) {
                opacityTV.setText(String.valueOf((int) (alpha / 255f * 100)));
            }
            btnSetClick(textOpacityIncrease.getId(), alpha);
        });

        // A touch that starts on the palette list stops ancestors from intercepting the rest of
        // the gesture, so the horizontal list can scroll; lifting the finger hands interception
        // back.
        rootLayout.setOnTouchListener(new MyLinearLayout.OnTouchListener() {
            @Override
            public void onDown(MotionEvent event) {
                // The list's bounds are in its parent's coordinates, while the event point is in
                // rootLayout's coordinates.
                RectF rectF = new RectF(recyclerView.getLeft(), recyclerView.getTop(),
                        recyclerView.getRight(), recyclerView.getBottom());
                if (rectF.contains(event.getX(), event.getY())) {
                    rootLayout.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onUp(MotionEvent event) {
                // Cleared on every up, whether or not the down hit the list.
                rootLayout.getParent().requestDisallowInterceptTouchEvent(false);
            }
        });
    }


    /**
     * Null when no strategy is available; otherwise whatever name the strategy holds, which may be
     * empty when no texture is applied.
     */
    final String getTextTextureName() {
        TextStrategy textStrategy = getTextStrategy();
        return textStrategy == null ? null : textStrategy.getTextureName();
    }

    /**
     * Null when no strategy is available; a null here makes pickers open on white and leaves
     * initTextRecord without a first record.
     */
    final Integer getTextColor() {
        TextStrategy textStrategy = getTextStrategy();
        return textStrategy == null ? null : textStrategy.getTextColor();
    }

    @Override
    public View getTab() {
        // This fragment provides no tab view.
        return null;
    }

    @Override
    public void invalidate() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag that initialize set.
        setInit(false);
    }

    @Override
    public void resetUI() {
        super.resetUI();
        // Label shows the default size divided by TEXT_STEP_SIZE, like the live size label.
        int textSize = (int) (defaultTextMaterial.getTextSize() / TEXT_STEP_SIZE);
        if (fontSizeTV != null) {
            fontSizeTV.setText(String.valueOf(textSize));
        }
        if (opacityTV != null) {
            // The default opacity is shown as it stands, with no 0 to 255 percent conversion like
            // the live opacity label.
            opacityTV.setText(String.valueOf((int) defaultTextMaterial.getOpacity()));
        }
    }

    /**
     * Closes at most one overlay and reports whether the back press was used. It returns false
     * when there is no current text view, no activity, no overlay container, no bar view, or no
     * overlay open.
     */
    public boolean onBackPressed() {
        if (RecordTextView.geNowTextView() == null) {
            return false;
        }
        FrameLayout layout = RecordTextView.geNowTextView().getColorSelect();
        if (activity == null) {
            return false;
        }
        if (layout == null) {
            return false;
        }
        View bar = activity.findViewById(R.id.bar);
        if (bar == null) {
            return false;
        }
        // Precedence is picker, then color category selector, then texture selector; only the
        // first non-null one is removed and nulled.
        if (colorPickerPanelView != null) {
            layout.removeView(colorPickerPanelView);
            colorPickerPanelView = null;
        } else if (selectorView != null) {
            layout.removeView(selectorView);
            selectorView = null;
        } else if (textureSelectorView != null) {
            layout.removeView(textureSelectorView);
            textureSelectorView = null;
        } else {
            return false;
        }
        // Hiding the container and showing the bar again happens only after an overlay was
        // actually removed.
        layout.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Singleton sources of the palette lists, keyed by category, and of the category/position
     * lookup for a color or texture name.
     */
    TextColorManager colorManager;
    TextTextureManager textureManager;
    private final int TEXT_MIN_SCALE = 1;
    private final int TEXT_MAX_SCALE = 100;
    /**
     * Font size moves in steps of 5, and the size labels show size divided by 5.
     */
    private final int TEXT_STEP_SIZE = 5;
    private final int STEP_SIZE = 1;

    /**
     * Swaps the list's decoration when the adapter changes. Each pass removes the decoration at
     * index 0 while i climbs against the live count, then the given decoration is added; null
     * input or no list does nothing.
     */
    final void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        if (recyclerView == null || itemDecoration == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(0));
        }
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void initRecyclerView() {
        // Two separate decoration instances, so the color list and the texture list each keep
        // their own highlighted position across switches.
        textureItemDecoration = new TextureItemDecoration(DensityUtil.dp2px(activity, 1.0F));
        colorItemDecoration = new TextureItemDecoration(DensityUtil.dp2px(activity, 1.0F));
        // The color list starts on category 0 of the palette map.
        colorSelectorAdapter = new TextColorSelectorAdapter2(activity,colorManager.getMap().get(0));
        colorSelectorAdapter.setColorSelectorListener(new TextColorSelectorAdapter2.TextColorSelectorListener() {

            @Override
            public void onSelectColor(int position,int color) {
                // The strategy is captured now, on the main thread, and the background task below
                // writes the color into that same object.
                TextStrategy textStrategy = getTextStrategy();
                if (textStrategy == null){
                    return;
                }
                // changeListener is told before the color is applied, since the apply step runs
                // later on the executor.
                if (changeListener != null) {
                    changeListener.change();
                }
                if (colorItemDecoration != null) {
                    colorItemDecoration.setSelectedPosition(position);
                }
                // The color and keyframe are written off the main thread, then a render is
                // requested. The record entry is posted back to the handler, so the TextRecord and
                // its UI listener are only touched on the main thread.
                getDisposeTack().execute(() -> {
                    textStrategy.setTextColor(color);
                    updateKeyFrame();
                    if (getProjectX() != null) {
                        getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                    }
                    handler.post(() -> {
                        if (textRecord != null) {
                            textRecord.addStateRecord(TextState.COLOR, color);
                        }
                    });
                });
            }

            @Override
            public void onShowColorPicker() {
                TextStrategy textStrategy = getTextStrategy();
                RecordTextView recordTextView = RecordTextView.geNowTextView();
                if (recordTextView == null || textStrategy == null) {
                    return;
                }
                final FrameLayout layout = recordTextView.getColorSelect();
                Integer itemColor = getTextColor();
                // Despite its name, this holds a color value, not a list index.
                int position = itemColor != null ? itemColor : Color.WHITE;
                colorPickerPanelView = new ColorPickerPanelView(activity);
                colorPickerPanelView.setPanelViewListener(new ColorPickerPanelView.ColorPickerPanelViewListener() {
                    @Override
                    public void done() {
                        layout.removeView(colorPickerPanelView);
                        layout.setVisibility(View.GONE);
                        colorPickerPanelView = null;
                    }

                    @Override
                    public void onColorChanged(int pickerColor) {
                        TextStrategy textStrategy = getTextStrategy();
                        if (textStrategy == null){
                            return;
                        }
                        if (colorSelectorAdapter != null) {
                            // A picked color is not a palette entry, so the highlight goes to
                            // position 0 of the list.
                            colorSelectorAdapter.setSelectPos(0);
                        }
                        if (colorItemDecoration != null) {
                            colorItemDecoration.setSelectedPosition(0);
                        }
                        if (changeListener != null) {
                            changeListener.change();
                        }
                        getDisposeTack().execute(() -> {
                            textStrategy.setTextColor(pickerColor);
                            updateKeyFrame();
                            if (getProjectX() != null) {
                                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                            }
                            handler.post(() -> {
                                if (textRecord != null) {
                                    // Logged as COLOR_PICKER rather than COLOR, so the switch
                                    // handlers and updateColor later treat this as a picker color.
                                    textRecord.addStateRecord(TextState.COLOR_PICKER, pickerColor);
                                }
                            });
                        });
                    }
                });
                layout.addView(colorPickerPanelView);
                // The show animation is set on the container before it becomes visible.
                setShowAnimToView(layout);
                layout.setVisibility(View.VISIBLE);
                // setColor is deferred until the panel's message queue runs, after it is attached;
                // the null check covers a panel closed in the meantime.
                colorPickerPanelView.post(() -> {
                    if (colorPickerPanelView != null)
                        colorPickerPanelView.setColor(position);
                });
            }

            @Override
            public void onSelectColorChange() {
                RecordTextView recordTextView = RecordTextView.geNowTextView();
                if (recordTextView == null) {
                    return;
                }
                final FrameLayout layout = recordTextView.getColorSelect();
                if (selectorView == null) {
                    selectorView = new ColorChangeSelectorViewNew(getContext());
                }
                // On a category choice the list loads that category. The current color stays
                // highlighted only when it belongs to that category, otherwise the highlight is
                // cleared with -1. If the color is in no category, the highlight is left as it
                // was. The overlay closes in every case.
                selectorView.setSelectorListener(category -> {
                    if (colorSelectorAdapter != null && colorItemDecoration != null) {
                        List<WBRes> colorList = colorManager.getMap().get(category);
                        colorSelectorAdapter.setDataList(colorList);
                        Integer itemColor = getTextColor();
                        // The pair is (category, position) of the current color in the palette
                        // map; null means the color is not in any palette.
                        Pair<Integer, Integer> pair = colorManager.getColorIndexes(itemColor);
                        if (pair != null) {
                            int textCategory = pair.first;
                            int position = pair.second;
                            if (textCategory == category) {
                                colorSelectorAdapter.setSelectPos(position);
                                colorItemDecoration.setSelectedPosition(position);
                            } else {
                                colorSelectorAdapter.setSelectPos(-1);
                                colorItemDecoration.setSelectedPosition(-1);
                            }
                        }
                    }
                    layout.removeView(selectorView);
                    layout.setVisibility(View.GONE);
                    selectorView = null;
                });
                layout.addView(selectorView);
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwitchColor() {
                if (textRecord != null && textureSelectorAdapter != null && textureItemDecoration != null) {
                    TextState textState = textRecord.getCurrentTextState();
                    // After a picker color, texture category 0 is shown with position 0
                    // highlighted, the same slot the texture picker marks.
                    if (textState == TextState.TEXTURE_COLOR_PICKER || textState == TextState.COLOR_PICKER) {
                        textureSelectorAdapter.setDataList(textureManager.getMap().get(0));
                        textureSelectorAdapter.setSelectPos(0);
                        textureItemDecoration.setSelectedPosition(0);
                    } else if (textState == TextState.TEXTURE) {
                        String textTextureName = getTextTextureName();
                        Pair<Integer, Integer> pair = textureManager.getTextureIndexes(textTextureName);
                        if (pair != null) {
                            int textureCategory = pair.first;
                            int texturePosition = pair.second;
                            textureSelectorAdapter.setDataList(textureManager.getMap().get(textureCategory));
                            textureSelectorAdapter.setSelectPos(texturePosition);
                            textureItemDecoration.setSelectedPosition(texturePosition);
                        }
                    } else {
                        // Any other state highlights position 1 when a color is known, and nothing
                        // with -1 when it is not.
                        Integer textColor = getTextColor();
                        if (textColor != null) {
                            textureItemDecoration.setSelectedPosition(1);
                            textureSelectorAdapter.setSelectPos(1);
                        } else {
                            textureSelectorAdapter.setSelectPos(-1);
                            textureItemDecoration.setSelectedPosition(-1);
                        }
                    }
                }
                // Decoration before adapter; setAdapter skips the swap when the texture adapter is
                // already current.
                addItemDecoration(textureItemDecoration);
                setAdapter(textureSelectorAdapter);
            }
        });

        // The texture list also starts on category 0.
        textureSelectorAdapter = new TextTextureSelectorAdapter(activity, textureManager.getMap().get(0));
        textureSelectorAdapter.setTextureSelectorListener(new TextTextureSelectorAdapter.TextTextureSelectorListener() {
            @Override
            public void onSelectTexture(int position, TextTextureRes res) {
                TextStrategy textStrategy = getTextStrategy();
                if (textStrategy == null){
                    return;
                }
                if (textRecord != null) {
                    // Unlike color picks, the texture record is added on the main thread before
                    // the texture is applied on the executor.
                    textRecord.addStateRecord(TextState.TEXTURE, res.getName());
                }
                if (changeListener != null) {
                    changeListener.change();
                }
                if (textureItemDecoration != null) {
                    textureItemDecoration.setSelectedPosition(position);
                }
                getDisposeTack().execute(() -> {
                    // Name and bitmap are both set on the strategy, so later lookups by
                    // getTextTextureName find this texture; no keyframe update is made here.
                    textStrategy.setTextureName(res.getName());
                    textStrategy.setTextTexture(res.getTextureBitmap());
                    if (getProjectX() != null) {
                        getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                    }
                });
            }

            @Override
            public void onShowColorPicker(int texturePosition) {
                RecordTextView recordTextView = RecordTextView.geNowTextView();
                if (recordTextView == null) {
                    return;
                }
                final FrameLayout layout = recordTextView.getColorSelect();
                Integer itemColor = getTextColor();
                int position = itemColor != null ? itemColor : Color.WHITE;
                colorPickerPanelView = new ColorPickerPanelView(activity);
                colorPickerPanelView.setPanelViewListener(new ColorPickerPanelView.ColorPickerPanelViewListener() {
                    @Override
                    public void done() {
                        layout.removeView(colorPickerPanelView);
                        layout.setVisibility(View.GONE);
                        colorPickerPanelView = null;
                    }

                    @Override
                    public void onColorChanged(int pickerColor) {
                        TextStrategy textStrategy = getTextStrategy();
                        if (textStrategy == null){
                            return;
                        }
                        if (textureSelectorAdapter != null && textureItemDecoration != null) {
                            textureItemDecoration.setSelectedPosition(0);
                            textureSelectorAdapter.setSelectPos(0);
                        }
                        if (changeListener != null) {
                            changeListener.change();
                        }
                        getDisposeTack().execute(() -> {
                            textStrategy.setTextColor(pickerColor);
                            updateKeyFrame();
                            if (getProjectX() != null) {
                                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                            }
                            handler.post(() -> {
                                if (textRecord != null) {
                                    textRecord.addStateRecord(TextState.TEXTURE_COLOR_PICKER, pickerColor);
                                }
                            });
                        });
                    }
                });

                layout.addView(colorPickerPanelView);
                setShowAnimToView(layout);
                layout.setVisibility(View.VISIBLE);
                colorPickerPanelView.post(() -> {
                    if (colorPickerPanelView != null)
                        colorPickerPanelView.setColor(position);
                });
            }

            @Override
            public void onSelectTextureChange() {
                RecordTextView recordTextView = RecordTextView.geNowTextView();
                if (recordTextView == null) {
                    return;
                }
                final FrameLayout layout = recordTextView.getColorSelect();
                if (textureSelectorView == null) {
                    textureSelectorView = new TextureSelectorView(getContext());
                }
                textureSelectorView.setSelectorListener(category -> {
                    // With no strategy the listener returns early, so the overlay stays open and
                    // is not nulled.
                    TextStrategy textStrategy = getTextStrategy();
                    if (textStrategy == null){
                        return;
                    }
                    if (textureSelectorAdapter != null && textureItemDecoration != null) {
                        List<WBRes> list = textureManager.getMap().get(category);
                        textureSelectorAdapter.setDataList(list);
                        String textTextureName = textStrategy.getTextureName();
                        Pair<Integer, Integer> pair = textureManager.getTextureIndexes(textTextureName);
                        if (pair != null) {
                            int textureCategory = pair.first;
                            int texturePosition = pair.second;
                            if (textureCategory == category) {
                                textureItemDecoration.setSelectedPosition(texturePosition);
                                textureSelectorAdapter.setSelectPos(texturePosition);
                            } else {
                                textureItemDecoration.setSelectedPosition(-1);
                                textureSelectorAdapter.setSelectPos(-1);
                            }
                        }
                    }
                    layout.removeView(textureSelectorView);
                    layout.setVisibility(View.GONE);
                    textureSelectorView = null;
                });
                layout.addView(textureSelectorView);
                layout.setVisibility(View.VISIBLE);
            }

            // Switches the list back from textures to colors, with the highlight of the recorded
            // state, as the other text tabs do.
            @Override
            public void onSwitchColor(int position) {
                if (textRecord == null || colorSelectorAdapter == null || colorItemDecoration == null) {
                    return;
                }
                TextState state = textRecord.getCurrentTextState();
                // Both picker states reset the list to color category 0 with position 0
                // highlighted.
                if (state == TextState.COLOR_PICKER || state == TextState.TEXTURE_COLOR_PICKER) {
                    colorSelectorAdapter.setDataList(colorManager.getMap().get(0));
                    colorSelectorAdapter.setSelectPos(0);
                    colorItemDecoration.setSelectedPosition(0);
                } else if (state == TextState.COLOR) {
                    Pair<Integer, Integer> pair = colorManager.getColorIndexes(getTextColor());
                    if (pair != null) {
                        colorSelectorAdapter.setDataList(colorManager.getMap().get(pair.first));
                        colorSelectorAdapter.setSelectPos(pair.second);
                        colorItemDecoration.setSelectedPosition(pair.second);
                    }
                } else {
                    // With a texture applied, position 1 is highlighted; with none, the highlight
                    // is cleared.
                    int pos = TextUtils.isEmpty(getTextTextureName()) ? -1 : 1;
                    colorSelectorAdapter.setSelectPos(pos);
                    colorItemDecoration.setSelectedPosition(pos);
                }
                addItemDecoration(colorItemDecoration);
                setAdapter(colorSelectorAdapter);
            }
        });
        // Both adapters share this one horizontal list, and the color palette is shown first.
        LinearLayoutManager ms = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(ms);
        // currentAdapter is still null here, so the first setAdapter call installs its adapter
        // even when it is this color adapter.
        recyclerView.addItemDecoration(colorItemDecoration);
        recyclerView.setAdapter(colorSelectorAdapter);
    }


    /**
     * Holds the history of fill states (color, picker color, texture, texture picker color); it is
     * created in initTextRecord only after textures load, so every user checks for null.
     */
    TextRecord textRecord;
    /**
     * Any state change posts a list and label refresh to the main thread, whichever thread the
     * record change came from.
     */
    private final TextRecord.TextStateChangeListener textStateChangeListener = (state) -> {
        if (this.handler == null) {
            return;
        }
        this.handler.post(() -> {
            updateColorBar();
            updateTxtStatus();
        });
    };

    /**
     * Seeds the record from the strategy: a non-empty texture name gives TEXTURE, a color found in
     * a palette gives COLOR, any other color gives COLOR_PICKER, and no color at all adds nothing.
     */
    private void initTextRecord() {
        textRecord = new TextRecord();
        textRecord.setTextStateChangeListener(textStateChangeListener);
        String textureName = getTextTextureName();
        if (TextUtils.isEmpty(textureName)) {
            Integer textColor = getTextColor();
            if (textColor != null) {
                Pair<Integer, Integer> pair = colorManager.getColorIndexes(textColor);
                if (pair != null) {
                    textRecord.addStateRecord(TextState.COLOR, textColor);
                } else {
                    textRecord.addStateRecord(TextState.COLOR_PICKER, textColor);
                }
            }
        } else {
            textRecord.addStateRecord(TextState.TEXTURE, textureName);
        }
    }

    @Override
    public void updateBtn(int viewId, float value) {
        TextStrategy textStrategy = getTextStrategy();
        if (textStrategy == null){
            return;
        }
        if (viewId == textOpacityReduce.getId()) {
            textStrategy.setTextAlpha((int) value);
        } else if (viewId == textOpacityIncrease.getId()) {
            textStrategy.setTextAlpha((int) value);
        } else if (viewId == fontSizeIncrease.getId()) {
            // The rescale must come first: it compares the new size with originalTextSize, which
            // still holds the size read at the last status refresh.
            updateTextMaterial(getTextMaterial(), value);
            getTextMaterial().setTextSize((int)value);
            getTextMaterial().updateTextLayout();
        } else if (viewId == fontSizeReduce.getId()) {
            updateTextMaterial(getTextMaterial(),value);
            getTextMaterial().setTextSize((int)value);
            getTextMaterial().updateTextLayout();
        }
        // The posted refresh updates the labels and icons, and through updateBtnStatus it resets
        // originalTextSize to the new size for the next step.
        handler.post(() -> {
            updateTextStatus();
        });
    }

    /**
     * Greys out each stepper at its limit: opacity at 0 or 255, size at 0 or TEXT_MAX_SIZE. It
     * also records the current size as the scaling baseline.
     */
    private void updateBtnStatus() {
        TextStrategy textStrategy = getTextStrategy();
        if (textStrategy == null) {
            return;
        }
        int alpha =textStrategy.getTextAlpha();
        if (alpha <= 0) {
            changeBtn(textOpacityReduce, R.mipmap.ic_text_del_b);
        } else {
            changeBtn(textOpacityReduce, R.mipmap.ic_text_del_a);
        }
        if (alpha >= 255) {
            changeBtn(textOpacityIncrease, R.mipmap.ic_text_add_b);
        } else {
            changeBtn(textOpacityIncrease, R.mipmap.ic_text_add_a);
        }

        float textSize = getTextMaterial().getTextSize();
        // A size of 0 is stored as 1 so the division in updateTextMaterial never divides by zero.
        originalTextSize = textSize;
        if (textSize == 0) {
            originalTextSize = 1;
        }
        if (textSize <= 0) {
            changeBtn(fontSizeReduce, R.mipmap.ic_text_del_b);
        } else {
            changeBtn(fontSizeReduce, R.mipmap.ic_text_del_a);
        }
        if (textSize >= TEXT_MAX_SIZE) {
            changeBtn(fontSizeIncrease, R.mipmap.ic_text_add_b);
        } else {
            changeBtn(fontSizeIncrease, R.mipmap.ic_text_add_a);
        }
    }

    /**
     * Switches the list only when the adapter differs from the one last set here, then forces a
     * full rebind of the new adapter's data.
     */
    final void setAdapter(BaseAdapter adapter) {
        if (recyclerView != null && adapter != null && currentAdapter != adapter) {
            recyclerView.setAdapter(adapter);
            currentAdapter = adapter;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scales border width, shadow offsets and radius, and each layer style's offsets, border and
     * shadow by the relative size change. Example: baseline 40 and new size 45 give scale 0.125,
     * so a border of 8 becomes 9 and a shadow dx of 4 becomes (int) 4.5 = 4.
     */
    private void updateTextMaterial(TextMaterial textMaterial, float textSize) {
        if (textMaterial != null) {
            // A target of 0 is treated as 1, so shrinking to 0 from a baseline of 40 uses scale (1
            // - 40) / 40 = -0.975 rather than -1.
            if (textSize == 0) {
                textSize = 1;
            }
            float scale = ((textSize - originalTextSize) / originalTextSize);
            textMaterial.setBorderWidth((textMaterial.getBorderWidth() + scale * textMaterial.getBorderWidth()));

            // Shadow values are touched only when a shadow is set; the int casts truncate, so
            // small offsets can stop changing after repeated steps.
            if (textMaterial.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
                int shadowX = textMaterial.getDxShadow();
                int shadowY = textMaterial.getDyShadow();
                float shadowSize = textMaterial.getRadiusShadow();
                textMaterial.setDxShadow((int) (shadowX + scale * shadowX));
                textMaterial.setDyShadow((int) (shadowY + scale * shadowY));
                textMaterial.setRadiusShadow((shadowSize + scale * shadowSize));
            }
            List<StandardTextLayerStyle> layers = textMaterial.getLayerStyles();
            if (layers != null) {
                for (int i = 0; i < layers.size(); i++) {
                    StandardTextLayerStyle textLayerStyle = layers.get(i);
                    // Same ratio as scale above, recomputed for each layer.
                    float scale1 = ((textSize - originalTextSize) / originalTextSize);
                    float offsetX = textLayerStyle.getOffsetX();
                    float orgOffsetY = textLayerStyle.getOffsetY();
                    textLayerStyle.setOffsetX(offsetX + scale1 * offsetX);
                    textLayerStyle.setOffsetY(orgOffsetY + scale1 * orgOffsetY);

                    float outLineWidth = textLayerStyle.getBorderWidth();
                    textLayerStyle.setBorderWidth(outLineWidth + scale1 * outLineWidth);
                    if (textLayerStyle.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
                        int shadowDX = textLayerStyle.getDxShadow();
                        int shadowDY = textLayerStyle.getDyShadow();
                        float radiusShadow = textLayerStyle.getRadiusShadow();
                        textLayerStyle.setDxShadow((int) (shadowDX + scale1 * shadowDX));
                        textLayerStyle.setDyShadow((int) (shadowDY + scale1 * shadowDY));
                        textLayerStyle.setRadiusShadow(radiusShadow + scale1 * radiusShadow);
                    }
                }
                // The scaled list is set back on the material after every layer has been changed
                // in place.
                textMaterial.setLayerStyles(layers);
            }
        }
    }

    @Override
    public void updateUI() {
        if (changeListener != null) {
            changeListener.change();
        }
        if (handler != null) {
            handler.post(() -> {
                updateColorBar();
                updateTxtStatus();
            });
        }
    }

    /**
     * Chooses the list by what the text currently has: any texture name routes to updateTexture,
     * otherwise the color path runs with the recorded state.
     */
    public void updateColorBar() {
        if (textRecord == null){
            return;
        }
        TextState textState = textRecord.getCurrentTextState();
        String textureName = getTextTextureName();
        Integer textColor= getTextColor();

        if (!TextUtils.isEmpty(textureName)) {
            updateTexture(textureName, textState);
        } else {
            updateColor(textColor, textState);
        }
    }

    /**
     * With no texture applied, aligns the list with the recorded state. TEXTURE or a missing color
     * does nothing.
     */
    private void updateColor(Integer textColor, TextState textState) {
        if (textState == TextState.TEXTURE || textColor == null) {
        } else if (textState == TextState.TEXTURE_COLOR_PICKER) {

            // A texture-picker color shows texture category 0 with position 0 highlighted; here
            // the adapter is set before the decoration is swapped.
            if (textureSelectorAdapter != null) {
                textureSelectorAdapter.setDataList(textureManager.getMap().get(0));
                textureSelectorAdapter.setSelectPos(0);
            }
            if (textureItemDecoration != null) {
                textureItemDecoration.setSelectedPosition(0);
            }
            setAdapter(textureSelectorAdapter);
            addItemDecoration(textureItemDecoration);
        } else if (textState == TextState.COLOR_PICKER) {
            // A picker color resets the color list to category 0, position 0, without switching
            // adapters, so whichever list is showing stays in place.
            if (colorSelectorAdapter != null) {
                colorSelectorAdapter.setDataList(colorManager.getMap().get(0));
                colorSelectorAdapter.setSelectPos(0);
            }
            if (colorItemDecoration != null) {
                colorItemDecoration.setSelectedPosition(0);
            }
        } else if (textState == TextState.COLOR) {
            // A palette color shows its category with its position highlighted and scrolls to it;
            // when it is not in any palette, nothing changes.
            Pair<Integer, Integer> pair = colorManager.getColorIndexes(textColor);
            if (pair != null) {
                int textCategory = pair.first;
                int position = pair.second;
                if (colorSelectorAdapter != null) {
                    colorSelectorAdapter.setDataList(colorManager.getMap().get(textCategory));
                    colorSelectorAdapter.setSelectPos(position);
                }
                if (colorItemDecoration != null) {
                    colorItemDecoration.setSelectedPosition(position);
                }
                addItemDecoration(colorItemDecoration);
                setAdapter(colorSelectorAdapter);
                if (recyclerView != null) {
                    // Posted so the scroll runs after the new data has been laid out; it targets
                    // one item past the highlighted position.
                    recyclerView.post(() -> {
                        if (recyclerView != null) {
                            recyclerView.smoothScrollToPosition(position + 1);
                        }
                    });
                }
            }
        } else {
            // Any other state, including none, is turned into a COLOR record for the current
            // color.
            if (textRecord != null) {
                textRecord.addStateRecord(TextState.COLOR, textColor);
            }
        }
    }

    private void updateTexture(String textureName, TextState textState) {
        // Acts only when the recorded state is TEXTURE, so a texture set while the record holds
        // another state leaves the list untouched.
        if (!TextUtils.isEmpty(textureName) && textState == TextState.TEXTURE) {
            Pair<Integer, Integer> pair = textureManager.getTextureIndexes(textureName);
            if (pair != null) {
                int textureCategory = pair.first;
                int position = pair.second;
                if (textureSelectorAdapter != null && textureItemDecoration != null) {
                    textureSelectorAdapter.setDataList(textureManager.getMap().get(textureCategory));
                    textureSelectorAdapter.setSelectPos(position);
                    textureItemDecoration.setSelectedPosition(position);
                    addItemDecoration(textureItemDecoration);
                    setAdapter(textureSelectorAdapter);
                }
                // The scroll happens even when the adapter or decoration is still null, because it
                // only needs the list.
                if (recyclerView != null) {
                    recyclerView.post(() -> {
                        if (recyclerView != null) {
                            recyclerView.smoothScrollToPosition(position + 1);
                        }
                    });
                }
            }
        }
    }

    /**
     * Baseline size for effect scaling; it starts at 0 and is set by updateBtnStatus, which maps 0
     * to 1.
     */
    private float originalTextSize = 0;

    /**
     * Labels show size divided by TEXT_STEP_SIZE and alpha as a percent; nothing updates when no
     * strategy is set.
     */
    private void updateTxtStatus() {
        TextStrategy textStrategy = getTextStrategy();
        if (textStrategy != null) {
            float size = getTextMaterial().getTextSize();
            if (fontSizeTV != null) {
                // The cast applies to size before the division, so 42.7 becomes 42 / 5 = 8.
                fontSizeTV.setText(String.valueOf((int) size / TEXT_STEP_SIZE));
            }
            if (opacityTV != null) {
                opacityTV.setText(String.valueOf((int) (textStrategy.getTextAlpha() / 255f * 100)));
            }
        }
    }

    private BaseAdapter currentAdapter;
    /**
     * Created on the main looper in the instance initializer, so it exists from construction; the
     * null checks elsewhere never see it null.
     */
    Handler handler;

    {
        handler = new Handler(Looper.getMainLooper());
    }
}
