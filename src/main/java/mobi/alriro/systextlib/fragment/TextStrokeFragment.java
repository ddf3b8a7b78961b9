package mobi.alriro.systextlib.fragment;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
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

import util.DensityUtil;

import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.TextStrategy;
import mobi.alriro.systextlib.TextureItemDecoration;
import mobi.alriro.systextlib.adapter.BaseAdapter;
import mobi.alriro.systextlib.adapter.ColorSelectorAdapterNew;
import mobi.alriro.systextlib.adapter.TextStrokeTextureSelectorAdapter;
import mobi.alriro.systextlib.record.TextRecord;
import mobi.alriro.systextlib.src.TextColorManager;
import mobi.alriro.systextlib.src.TextTextureManager;
import mobi.alriro.systextlib.src.TextTextureRes;
import mobi.alriro.systextlib.view.ColorChangeSelectorViewNew;
import mobi.alriro.systextlib.view.ColorPickerPanelView;
import mobi.alriro.systextlib.view.CustomerBtn;
import mobi.alriro.systextlib.view.MyLinearLayout;
import mobi.alriro.systextlib.view.TextureSelectorView;

/**
 * Relies on inherited members such as activity, handler, getTextStrategy, getTextMaterial,
 * defaultTextMaterial, changeListener, getDisposeTack and btnSetClick, none of which are declared
 * here.
 */
public class TextStrokeFragment extends BaseFragment {
    private MyLinearLayout rootLayout;
    private RecyclerView recyclerView;
    private CustomerBtn strokeOpacityReduce;
    private CustomerBtn strokeOpacityIncrease;
    private TextView opacityTV;
    private CustomerBtn strokeWidthReduce;
    private CustomerBtn strokeWidthIncrease;
    private TextView strokeWidthTV;
    private FrameLayout cancelBtn;

    /**
     * Adapter most recently installed through setAdapter, used only to skip re-installing the same
     * one; it stays null after initRecyclerView installs the color adapter directly, so the first
     * setAdapter call with that adapter still goes through.
     */
    private BaseAdapter currentAdapter;

    /**
     * Upper bound for the stroke width and the denominator of the width label, so a width of 35 is
     * shown as 50 and 70 as 100.
     */
    private final int TEXT_MAX_SIZE_STROKE = 70;
    /**
     * Width change per reduce or increase press; the opacity buttons use a fixed step of 10
     * instead.
     */
    private final int TEXT_STEP_SIZE_STROKE = 2;
    /**
     * Width and alpha applied when a color, texture or picker choice is the first thing to switch
     * the stroke on.
     */
    private final int TEXT_DEFAULT_BORD_WIDTH = 20;
    private final int TEXT_DEFAULT_BORD_OPACITY = 255;

    TextColorManager colorManager;
    TextTextureManager textureManager;
    /**
     * Each array holds a single decoration at index 0, created in initRecyclerView; the texture
     * one marks the selected slot in the texture list and the color one in the color list.
     */
    TextureItemDecoration[] textureItemDecoration;
    TextureItemDecoration[] colorItemDecoration;
    TextStrokeTextureSelectorAdapter textureSelectorAdapter;
    TextureSelectorView textureSelectorView;
    ColorSelectorAdapterNew colorSelectorAdapter;
    ColorChangeSelectorViewNew selectorView;
    ColorPickerPanelView colorPickerPanelView;

    /**
     * Created in initTextRecord; its current state decides which list and slot updateColorBar
     * highlights and which branch the two onSwitchColor callbacks take.
     */
    TextRecord textStrokeRecord;

    public TextStrokeFragment() {
        // Required empty public constructor
    }

    /**
     * Does nothing until initialize has bound recyclerView or when no decoration is given;
     * otherwise removes decorations from the front of the list and then adds the given one.
     */
    final void addItemDecoration(@Nullable RecyclerView.ItemDecoration decoration) {
        if (recyclerView == null || decoration == null) {
            return;
        }

        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(0));
        }

        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Skips all work when there is no strategy or the border is already off, so pressing cancel
     * twice leaves the record and highlights untouched the second time.
     */
    final void closeTextStroke() {
        TextStrategy textStrategy = getTextStrategy();
        if (textStrategy == null || !textStrategy.isUseBorder()) {
            return;
        }
        // The record is cleared inside a handler post, so it may still hold its old state for a
        // moment after this method returns.
        handler.post(() -> {
            if (textStrokeRecord != null) {
                textStrokeRecord.clearStateRecords();
            }
        });

        // Setting -1 on both decorations removes any slot highlight, since no list item matches a
        // negative position.
        TextureItemDecoration colorIndicator = colorItemDecoration[0];
        if (colorIndicator != null) {
            colorIndicator.setSelectedPosition(-1);
        }

        TextureItemDecoration textureIndicator = textureItemDecoration[0];
        if (textureIndicator != null) {
            textureIndicator.setSelectedPosition(-1);
        }
        // Width, alpha and color are copied back from defaultTextMaterial between beginChange and
        // endChange, then invalidateText redraws the text with the border off.
        getTextMaterial().beginChange();
        textStrategy.setBorderAlpha(defaultTextMaterial.getBorderAlpha());
        textStrategy.setBorderColor(defaultTextMaterial.getBorderColor());
        textStrategy.setBorderWidth(defaultTextMaterial.getBorderWidth());
        textStrategy.setUseBorder(false);
        getTextMaterial().endChange();
        getTextMaterial().invalidateText();
    }

    /**
     * Returns null whenever the border is switched off, even if the strategy still stores a color;
     * callers use null to mean no stroke is active.
     */
    final Integer getBorderColor() {
        TextStrategy textStrategy = getTextStrategy();
        if (textStrategy != null && textStrategy.isUseBorder()) {
            return textStrategy.getBorderColor();
        }
        return null;
    }

    /**
     * Same rule as getBorderColor: null when the border is off, otherwise whatever texture name
     * the strategy holds, which may itself be empty.
     */
    final String getTextureName() {
        TextStrategy textStrategy = getTextStrategy();
        if (textStrategy != null && textStrategy.isUseBorder()) {
            return textStrategy.getBorderTextureName();
        }
        return null;
    }

    /**
     * Must run after cancelBtn has been laid out, since the decoration offset reads
     * cancelBtn.getRight(); initialize posts it on cancelBtn for that reason.
     */
    private void initRecyclerView() {
        // Group 0 of both the color map and the texture map is the group shown first.
        Integer position = 0;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        int marginLeft = lp.leftMargin;
        // Both decorations get a 1 dp value and an offset equal to cancelBtn's right edge plus the
        // list's left margin; for example a right edge of 120 px and a margin of 16 px gives 136.
        textureItemDecoration[position] = new TextureItemDecoration(
                DensityUtil.dp2px(activity, 1.0F),
                cancelBtn.getRight() + marginLeft
        );
        colorItemDecoration[position] = new TextureItemDecoration(
                DensityUtil.dp2px(activity, 1.0F),
                cancelBtn.getRight() + marginLeft
        );

        // The color list is shown first, so its decoration is installed first as well.
        addItemDecoration(colorItemDecoration[position]);

        List<WBRes> colorList = colorManager.getMap().get(position);
        colorSelectorAdapter = new ColorSelectorAdapterNew(activity, colorList);
        colorSelectorAdapter.setColorSelectorListener(new ColorSelectorAdapterNew.TextColorSelectorListener() {
            @Override
            public void onSelectColor(int position, int color) {
                TextStrategy textStrategy = getTextStrategy();
                if (textStrategy == null) {
                    return;
                }
                // The highlight moves at once on the tap, while the strategy change below is
                // handed to getDisposeTack().
                if (colorItemDecoration != null && colorItemDecoration[0] != null) {
                    colorItemDecoration[0].setSelectedPosition(position);
                }
                getDisposeTack().execute(() -> {
                    // When this tap is what turns the stroke on, the default width 20 and alpha
                    // 255 are applied before the color so the new stroke is visible.
                    if (!textStrategy.isUseBorder()) {
                        openTextStroke();
                        textStrategy.setBorderWidth(TEXT_DEFAULT_BORD_WIDTH);
                        textStrategy.setBorderAlpha(TEXT_DEFAULT_BORD_OPACITY);
                    }

                    textStrategy.setBorderColor(color);
                    // The record entry is added inside a handler post; the record's listener then
                    // refreshes the bar and buttons.
                    handler.post(() -> {
                        if (textStrokeRecord != null) {
                            textStrokeRecord.addStateRecord(TextRecord.TextState.COLOR, color);
                        }
                    });
                    getTextMaterial().notifyStrategyChanged();


                    if (getProjectX() != null) {
                        getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                    }
                    if (changeListener != null) {
                        changeListener.change();
                    }
                    updateKeyFrame();
                });
            }

            // Opens the color group selector as an overlay in colorSelect; a selectorView already
            // alive is reused, but a fresh listener replaces the previous one each time.
            @Override
            public void onSelectColorChange() {
                if (RecordTextView.geNowTextView() == null) {
                    return;
                }
                FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();

                if (selectorView == null) {
                    selectorView = new ColorChangeSelectorViewNew(TextStrokeFragment.this.getContext());
                }

                selectorView.setSelectorListener((position) -> {
                    if (colorSelectorAdapter != null && colorItemDecoration != null && colorItemDecoration[0] != null) {
                        colorSelectorAdapter.setDataList(colorManager.getMap().get(position));
                        Integer color = getBorderColor();
                        //检查是否在列表里面
                        Pair<Integer, Integer> result = colorManager.getColorIndexes(color);
                        // When getColorIndexes returns null, meaning the border color is in no
                        // group, the highlight and selected slot are left as they were. Example: a
                        // color at group 2, slot 5 gives slot 5 when group 2 is chosen and -1 for
                        // any other group.
                        if (result != null) {
                            Integer index = result.first;
                            Integer index2 = result.second;
                            if (index == position) {
                                colorItemDecoration[0].setSelectedPosition(index2);
                                colorSelectorAdapter.setSelectPos(index2);
                            } else {
                                colorItemDecoration[0].setSelectedPosition(-1);
                                colorSelectorAdapter.setSelectPos(-1);
                            }
                        }
                    }
                    // The overlay is removed and selectorView cleared after every choice, so the
                    // next open builds a new selector.
                    colorSelect.removeView(selectorView);
                    colorSelect.setVisibility(View.GONE);
                    selectorView = null;
                });

                colorSelect.addView(selectorView);
                colorSelect.setVisibility(View.VISIBLE);
            }

            // Opens a full color picker overlay for the stroke color, starting from the current
            // border color.
            @Override
            public void onShowColorPicker() {
                if (RecordTextView.geNowTextView() == null) {
                    return;
                }
                FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
                // White is the starting color when the stroke is off, because getBorderColor
                // returns null then.
                int color = Color.WHITE;
                Integer borderColor = getBorderColor();
                if (borderColor != null) {
                    color = borderColor;
                }
                colorPickerPanelView = new ColorPickerPanelView(activity);
                final int finalColor = color;
                colorPickerPanelView.setPanelViewListener(new ColorPickerPanelView.ColorPickerPanelViewListener() {
                    @Override
                    public void done() {
                        colorSelect.removeView(colorPickerPanelView);
                        colorSelect.setVisibility(View.GONE);
                        colorPickerPanelView = null;
                    }

                    @Override
                    public void onColorChanged(int color) {
                        TextStrategy textStrategy = getTextStrategy();
                        if (textStrategy == null) {
                            return;
                        }
                        getDisposeTack().execute(() -> {
                            if (!textStrategy.isUseBorder()) {
                                openTextStroke();
                                textStrategy.setBorderWidth(TEXT_DEFAULT_BORD_WIDTH);
                                textStrategy.setBorderAlpha(TEXT_DEFAULT_BORD_OPACITY);
                            }
                            textStrategy.setBorderColor(color);

                            // A picked color is shown by selecting slot 0 of the color list, and
                            // the record stores COLOR_PICKER so later refreshes keep slot 0
                            // selected.
                            if (colorItemDecoration[0] != null && colorSelectorAdapter != null) {
                                colorItemDecoration[0].setSelectedPosition(0);
                                handler.post(() -> colorSelectorAdapter.setSelectPos(0));
                            }
                            handler.post(() -> {
                                if (textStrokeRecord != null) {
                                    textStrokeRecord.addStateRecord(TextRecord.TextState.COLOR_PICKER, color);
                                }
                            });
                            getTextMaterial().notifyStrategyChanged();


                            if (getProjectX() != null) {
                                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                            }
                            if (changeListener != null) {
                                changeListener.change();
                            }
                            updateKeyFrame();
                        });
                    }
                });
                colorSelect.addView(colorPickerPanelView);
                setShowAnimToView(colorSelect);
                colorSelect.setVisibility(View.VISIBLE);
                // Posted so setColor runs after the panel has been added to colorSelect. Checked
                // for null because done() or onBackPressed may clear the panel before this runs.
                colorPickerPanelView.post(() -> {
                    if (colorPickerPanelView != null) {
                        colorPickerPanelView.setColor(finalColor);
                    }
                });
            }

            // Swaps the list from colors to textures and chooses the texture highlight from the
            // record's current state before installing the texture decoration and adapter.
            @Override
            public void onSwitchColor() {
                if (textStrokeRecord == null || textureSelectorAdapter == null || textureItemDecoration == null || textureItemDecoration[0] == null) {
                    return;
                }

                TextRecord.TextState state = textStrokeRecord.getCurrentTextState();
                // After either picker, the texture list shows group 0 with slot 0 selected.
                if (state == TextRecord.TextState.TEXTURE_COLOR_PICKER || state == TextRecord.TextState.COLOR_PICKER) {
                    textureSelectorAdapter.setDataList(textureManager.getMap().get(0));
                    textureSelectorAdapter.setSelectPos(0);
                    textureItemDecoration[0].setSelectedPosition(0);
                } else if (state == TextRecord.TextState.TEXTURE) {
                    // A recorded texture is located by name; if getTextureIndexes returns null,
                    // the group and highlight are left unchanged.
                    String textureName = getTextureName();
                    Pair<Integer, Integer> result = textureManager.getTextureIndexes(textureName);
                    if (result != null) {
                        Integer index = result.first;
                        Integer index2 = result.second;

                        textureSelectorAdapter.setDataList(textureManager.getMap().get(index));
                        textureSelectorAdapter.setSelectPos(index2);
                        textureItemDecoration[0].setSelectedPosition(index2);
                    }
                } else {
                    // Any other state, including a preset color, selects slot 1 when a stroke is
                    // active and clears the highlight when it is off.
                    Integer borderColor = getBorderColor();
                    if (borderColor == null) {
                        textureItemDecoration[0].setSelectedPosition(-1);
                        textureSelectorAdapter.setSelectPos(-1);
                    } else {
                        textureSelectorAdapter.setSelectPos(1);
                        textureItemDecoration[0].setSelectedPosition(1);
                    }
                }

                addItemDecoration(textureItemDecoration[0]);
                setAdapter(textureSelectorAdapter);
            }
        });

        List<WBRes> textureList = textureManager.getMap().get(position);
        textureSelectorAdapter = new TextStrokeTextureSelectorAdapter(activity, textureList);
        // Texture list callbacks mirror the color ones: a tap applies a texture, the change
        // callback opens a texture group selector, the picker callback colors the stroke, and
        // onSwitchColor returns to the color list.
        textureSelectorAdapter.setTextureSelectorListener(new TextStrokeTextureSelectorAdapter.TextTextureSelectorListener() {
            @Override
            public void onSelectTexture(int position, TextTextureRes textureRes) {
                TextStrategy textStrategy = getTextStrategy();

                if (textStrategy == null) {
                    return;
                }

                if (textureItemDecoration != null && textureItemDecoration[0] != null) {
                    textureItemDecoration[0].setSelectedPosition(position);
                }
                getDisposeTack().execute(() -> {
                    if (!textStrategy.isUseBorder()) {
                        openTextStroke();
                        textStrategy.setBorderWidth(TEXT_DEFAULT_BORD_WIDTH);
                        textStrategy.setBorderAlpha(TEXT_DEFAULT_BORD_OPACITY);
                    }

                    // Both the name and the bitmap are set; the name is what getTextureName and
                    // getTextureIndexes later use to find the highlight again.
                    textStrategy.setBorderTextureName(textureRes.getName());
                    textStrategy.setBorderTexture(textureRes.getTextureBitmap());

                    // Recorded as TEXTURE so updateColorBar takes the texture path on the next
                    // refresh.
                    handler.post(() -> {
                        if (textStrokeRecord != null) {
                            textStrokeRecord.addStateRecord(TextRecord.TextState.TEXTURE, textureRes.getName());
                        }
                    });

                    getTextMaterial().notifyStrategyChanged();
                    if (changeListener != null) {
                        changeListener.change();
                    }

                    if (getProjectX() != null) {
                        getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                    }
                });
            }

            @Override
            public void onSelectTextureChange() {
                if (RecordTextView.geNowTextView() == null) {
                    return;
                }
                FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();

                if (textureSelectorView == null) {
                    textureSelectorView = new TextureSelectorView(TextStrokeFragment.this.getContext());
                }
                textureSelectorView.setSelectorListener((position) -> {
                    if (textureSelectorAdapter != null && textureItemDecoration != null && textureItemDecoration[0] != null) {
                        List<WBRes> textTextureResList = textureManager.getMap().get(position);

                        textureSelectorAdapter.setDataList(textTextureResList);
                        String name = getTextureName();
                        Pair<Integer, Integer> result = textureManager.getTextureIndexes(name);
                        if (result != null) {
                            Integer index = result.first;
                            Integer index2 = result.second;
                            if (index == position) {
                                textureItemDecoration[0].setSelectedPosition(index2);
                                textureSelectorAdapter.setSelectPos(index2);
                            } else {
                                textureItemDecoration[0].setSelectedPosition(-1);
                                textureSelectorAdapter.setSelectPos(-1);
                            }
                        }
                    }
                    colorSelect.removeView(textureSelectorView);
                    colorSelect.setVisibility(View.GONE);
                    textureSelectorView = null;
                });

                colorSelect.addView(textureSelectorView);
                colorSelect.setVisibility(View.VISIBLE);
            }

            // Color picker opened from the texture list; it starts from the current border color,
            // or white when the stroke is off, and records its result as TEXTURE_COLOR_PICKER.
            @Override
            public void onShowColorPicker(int changeColor) {
                if (RecordTextView.geNowTextView() == null) {
                    return;
                }
                FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
                int color = Color.WHITE;
                Integer borderColor = getBorderColor();
                if (borderColor != null) {
                    color = borderColor;
                }
                colorPickerPanelView = new ColorPickerPanelView(activity);
                final int finalColor = color;
                colorPickerPanelView.setPanelViewListener(new ColorPickerPanelView.ColorPickerPanelViewListener() {
                    @Override
                    public void done() {
                        colorSelect.removeView(colorPickerPanelView);
                        colorSelect.setVisibility(View.GONE);
                        colorPickerPanelView = null;
                    }

                    @Override
                    public void onColorChanged(int color) {
                        TextStrategy textStrategy = getTextStrategy();
                        if (textStrategy == null) {
                            return;
                        }
                        getDisposeTack().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!textStrategy.isUseBorder()) {
                                    openTextStroke();
                                    textStrategy.setBorderWidth(TEXT_DEFAULT_BORD_WIDTH);
                                    textStrategy.setBorderAlpha(TEXT_DEFAULT_BORD_OPACITY);
                                }
                                textStrategy.setBorderColor(color);
                                getTextMaterial().notifyStrategyChanged();
                                handler.post(() -> {
                                    if (colorItemDecoration != null && colorItemDecoration[0] != null && colorSelectorAdapter != null) {
                                        textureItemDecoration[0].setSelectedPosition(0);
                                        textureSelectorAdapter.setSelectPos(0);
                                    }
                                    if (textStrokeRecord != null) {
                                        textStrokeRecord.addStateRecord(TextRecord.TextState.TEXTURE_COLOR_PICKER, color);
                                    }
                                });
                                if (getProjectX() != null) {
                                    getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                                }
                                if (changeListener != null) {
                                    changeListener.change();
                                }
                                updateKeyFrame();
                            }
                        });
                    }
                });
                colorSelect.addView(colorPickerPanelView);
                setShowAnimToView(colorSelect);
                colorSelect.setVisibility(View.VISIBLE);
                colorPickerPanelView.post(() -> {
                    if (colorPickerPanelView != null) {
                        colorPickerPanelView.setColor(finalColor);
                    }
                });
            }

            // Swaps the list back to colors, choosing the color highlight from the record's
            // current state before installing the color decoration and adapter.
            @Override
            public void onSwitchColor(int changeColor) {
                if (textStrokeRecord == null || colorSelectorAdapter == null || colorItemDecoration == null || colorItemDecoration[0] == null) {
                    return;
                }

                TextRecord.TextState state = textStrokeRecord.getCurrentTextState();
                // After either picker, the color list shows group 0 with slot 0 selected.
                if (state == TextRecord.TextState.COLOR_PICKER || state == TextRecord.TextState.TEXTURE_COLOR_PICKER) {
                    colorSelectorAdapter.setDataList(colorManager.getMap().get(0));
                    colorSelectorAdapter.setSelectPos(0);
                    colorItemDecoration[0].setSelectedPosition(0);
                } else if (state == TextRecord.TextState.COLOR) {
                    Integer borderColor = getBorderColor();

                    // A recorded preset color is found by value and its group reloaded; a null
                    // result leaves list and highlight unchanged.
                    Pair<Integer, Integer> result = colorManager.getColorIndexes(borderColor);
                    if (result != null) {
                        Integer index = result.first;
                        Integer index2 = result.second;

                        colorSelectorAdapter.setDataList(colorManager.getMap().get(index));
                        colorItemDecoration[0].setSelectedPosition(index2);
                        colorSelectorAdapter.setSelectPos(index2);
                    }
                } else {
                    // For texture states, slot 1 is selected when a texture name is set and the
                    // highlight is cleared when it is empty.
                    if (TextUtils.isEmpty(getTextureName())) {
                        colorItemDecoration[0].setSelectedPosition(-1);
                        colorSelectorAdapter.setSelectPos(-1);
                    } else {
                        colorItemDecoration[0].setSelectedPosition(1);
                        colorSelectorAdapter.setSelectPos(1);
                    }
                }

                addItemDecoration(colorItemDecoration[0]);
                setAdapter(colorSelectorAdapter);
            }
        });

        // Horizontal list, not reversed; the color adapter is shown first.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(colorSelectorAdapter);

    }

    /**
     * Seeds the new record from the strategy: a texture name gives a TEXTURE entry, otherwise a
     * border color found in some color group gives a COLOR entry, and anything else leaves the
     * record empty.
     */
    private void initTextRecord() {
        textStrokeRecord = new TextRecord();
        // The listener is attached before the first entry is added, so a state change it reports
        // reaches updateColorBar and updateTextStroke.
        textStrokeRecord.setTextStateChangeListener(textStateChangeListener);
        String textureName = getTextureName();
        if (TextUtils.isEmpty(textureName)) {
            Integer color = getBorderColor();
            Pair<Integer, Integer> result = colorManager.getColorIndexes(color);
            if (result != null) {
                textStrokeRecord.addStateRecord(TextRecord.TextState.COLOR, color);
            }
        } else {
            textStrokeRecord.addStateRecord(TextRecord.TextState.TEXTURE, textureName);
        }
    }

    /**
     * A null view leaves every field unset and init not marked; otherwise views are bound and the
     * managers and one-slot decoration arrays created before the deferred setup is posted.
     */
    private void initialize(View view) {
        if (view == null) {
            return;
        }
        rootLayout = (MyLinearLayout) view.findViewById(R.id.root_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        strokeOpacityReduce = (CustomerBtn) view.findViewById(R.id.stroke_opacity_reduce);
        strokeOpacityIncrease = (CustomerBtn) view.findViewById(R.id.stroke_opacity_increase);
        opacityTV = (TextView) view.findViewById(R.id.stroke_opacity_tv);
        strokeWidthReduce = (CustomerBtn) view.findViewById(R.id.stroke_width_reduce);
        strokeWidthIncrease = (CustomerBtn) view.findViewById(R.id.stroke_width_increase);
        strokeWidthTV = (TextView) view.findViewById(R.id.stroke_width_tv);

        cancelBtn = (FrameLayout) view.findViewById(R.id.cancel_button);

        colorManager = TextColorManager.getInstance();
        textureManager = TextTextureManager.getInstance(activity);
        textureItemDecoration = new TextureItemDecoration[1];
        colorItemDecoration = new TextureItemDecoration[1];

        // Posting on cancelBtn defers setup until the view can report its position;
        // initRecyclerView runs before initTextRecord because the record's listener calls
        // updateColorBar, which reads the adapters and decorations built there.
        cancelBtn.post(() -> {
            initRecyclerView();

            if (changeListener != null) {
                changeListener.change();
            }
            initTextRecord();
            updateTextStroke();
        });
        // setInit(true) is reached before the posted setup has run, so being marked initialized
        // does not mean the adapters exist yet.
        setInit(true);
    }

    public static TextStrokeFragment newInstance() {
        TextStrokeFragment fragment = new TextStrokeFragment();
        return fragment;
    }

    /**
     * Only switches the border on; width, alpha, color and texture keep whatever values the
     * strategy already holds.
     */
    final void openTextStroke() {
        TextStrategy textStrategy = getTextStrategy();
        if (textStrategy != null) {
            textStrategy.setUseBorder(true);
        }
    }

    /**
     * Ignored when the list is not bound, the adapter is null, or it is already the current one,
     * so repeated switches to the same list do not re-bind it.
     */
    final void setAdapter(BaseAdapter adapter) {
        if (recyclerView == null || adapter == null || currentAdapter == adapter) {
            return;
        }
        recyclerView.setAdapter(adapter);
        currentAdapter = adapter;
        adapter.notifyDataSetChanged();
    }

    private void setListener() {
        // Cancel turns the stroke off through closeTextStroke, then refreshes labels and buttons
        // and clears the highlight in both lists inside handler posts.
        cancelBtn.setOnClickListener(view -> {
            if (getTextMaterial() == null) {
                return;
            }
            getDisposeTack().execute(new Runnable() {
                @Override
                public void run() {
                    closeTextStroke();
                    handler.post(() -> updateTextStroke());
                    if (getProjectX() != null) {
                        getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                    }
                    if (changeListener != null) {
                        changeListener.change();
                    }
                    updateKeyFrame();
                    handler.post(() -> {
                        if (colorItemDecoration != null && colorItemDecoration[0] != null && colorSelectorAdapter != null) {
                            colorItemDecoration[0].setSelectedPosition(-1);
                            colorSelectorAdapter.setSelectPos(-1);
                        }

                        if (textureSelectorAdapter != null && textureItemDecoration != null && textureItemDecoration[0] != null) {
                            textureItemDecoration[0].setSelectedPosition(-1);
                            textureSelectorAdapter.setSelectPos(-1);
                        }
                    });
                }
            });
        });

        // Opacity drops by 10 and is clamped at 0: an alpha of 5 becomes 0, and at 0 the press
        // does nothing.
        strokeOpacityReduce.setOnClickListener(view -> {
            TextStrategy textStrategy = getTextStrategy();
            if (textStrategy == null || textStrategy.getBorderAlpha() <= 0) {
                return;
            }
            int value = Math.max(textStrategy.getBorderAlpha() - 10, 0);

            btnSetClick(strokeOpacityReduce.getId(), opacityTV, value);
        });

        // Opacity rises by 10 up to 255; when the border is still off, the default width is set
        // and an empty record is seeded with a COLOR entry.
        strokeOpacityIncrease.setOnClickListener(view -> {
            TextStrategy textStrategy = getTextStrategy();
            if (textStrategy == null || textStrategy.getBorderAlpha() >= 255) {
                return;
            }
            getDisposeTack().execute(() -> {
                if (!textStrategy.isUseBorder()) {
                    textStrategy.setBorderWidth(TEXT_DEFAULT_BORD_WIDTH);
                    if (textStrokeRecord != null && textStrokeRecord.isEmpty()) {
                        Integer borderColor = getBorderColor();
                        handler.post(() -> {
                            textStrokeRecord.addStateRecord(TextRecord.TextState.COLOR, borderColor);
                        });
                    }
                }
            });
            // Example: an alpha of 250 gives min(260, 255) = 255.
            int value = Math.min(getTextStrategy().getBorderAlpha() + 10, 255);
            btnSetClick(strokeOpacityIncrease.getId(), opacityTV, value);
        });

        // Width drops by 2 and is clamped at 0: a width of 1 becomes 0, and at 0 the press does
        // nothing.
        strokeWidthReduce.setOnClickListener(view -> {
            TextStrategy textStrategy = getTextStrategy();
            if (textStrategy == null || textStrategy.getBorderWidth() <= 0) {
                return;
            }
            float value = Math.max(textStrategy.getBorderWidth() - TEXT_STEP_SIZE_STROKE, 0);
            btnSetClick(strokeWidthReduce.getId(), strokeWidthTV, value);
        });

        // Width rises by 2 up to 70; when the border is still off, full opacity is set and an
        // empty record is seeded with a COLOR entry.
        strokeWidthIncrease.setOnClickListener(view -> {
            TextStrategy textStrategy = getTextStrategy();
            if (textStrategy == null || textStrategy.getBorderWidth() >= TEXT_MAX_SIZE_STROKE) {
                return;
            }
            getDisposeTack().execute(() -> {
                if (!textStrategy.isUseBorder()) {
                    textStrategy.setBorderAlpha(TEXT_DEFAULT_BORD_OPACITY);
                    if (textStrokeRecord != null && textStrokeRecord.isEmpty()) {
                        handler.post(() -> {
                            textStrokeRecord.addStateRecord(TextRecord.TextState.COLOR, getBorderColor());
                        });
                    }
                }
            });
            // Example: a width of 69 gives min(71, 70) = 70.
            float minValue = Math.min(textStrategy.getBorderWidth() + TEXT_STEP_SIZE_STROKE, (float) TEXT_MAX_SIZE_STROKE);
            btnSetClick(strokeWidthIncrease.getId(), strokeWidthTV, minValue);
        });
        // A press inside the list's bounds, which are relative to the list's parent, stops
        // rootLayout's parent from intercepting the gesture so the horizontal list can scroll;
        // releasing the press allows interception again.
        rootLayout.setOnTouchListener(new MyLinearLayout.OnTouchListener() {
            @Override
            public void onDown(MotionEvent event) {
                RectF R = new RectF(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(), recyclerView.getBottom());
                if (R.contains(event.getX(), event.getY())) {
                    rootLayout.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onUp(MotionEvent event) {
                rootLayout.getParent().requestDisallowInterceptTouchEvent(false);
            }

        });
    }

    /**
     * Marks cancelBtn selected while the stroke is off and swaps each step button's icon at its
     * limit: opacity at 0 or 255 and width at 0 or 70.
     */
    private void updateBtnStatus() {
        TextStrategy textStrategy = getTextStrategy();
        if (textStrategy == null) {
            return;
        }
        cancelBtn.setSelected(!textStrategy.isUseBorder());
        int borderAlpha = textStrategy.getBorderAlpha();
        if (borderAlpha <= 0) {
            changeBtn(strokeOpacityReduce, R.mipmap.ic_text_del_b);
        } else {
            changeBtn(strokeOpacityReduce, R.mipmap.ic_text_del_a);
        }

        if (borderAlpha >= (float) TEXT_DEFAULT_BORD_OPACITY) {
            changeBtn(strokeOpacityIncrease, R.mipmap.ic_text_add_b);
        } else {
            changeBtn(strokeOpacityIncrease, R.mipmap.ic_text_add_a);
        }

        float borderWidth = textStrategy.getBorderWidth();
        if (borderWidth <= 0) {
            changeBtn(strokeWidthReduce, R.mipmap.ic_text_del_b);
        } else {
            changeBtn(strokeWidthReduce, R.mipmap.ic_text_del_a);
        }

        if (borderWidth >= (float) TEXT_MAX_SIZE_STROKE) {
            changeBtn(strokeWidthIncrease, R.mipmap.ic_text_add_b);
        } else {
            changeBtn(strokeWidthIncrease, R.mipmap.ic_text_add_a);
        }
    }

    /**
     * Updates only the color side; texture states and a null color are ignored, though the
     * texture-picker state switches the list to textures.
     */
    private void updateColor(Integer color, TextRecord.TextState state) {
        Integer position = 0;
        if (state == TextRecord.TextState.TEXTURE || color == null) {
            return;
        }
        if (state == TextRecord.TextState.TEXTURE_COLOR_PICKER) {
            if(textureSelectorAdapter != null){
                textureSelectorAdapter.setDataList(textureManager.getMap().get(position));
                textureSelectorAdapter.setSelectPos(0);
            }
            // Switching the adapter and decoration to textures is posted on cancelBtn, while the
            // data list and selected slot change at once.
            cancelBtn.post(() -> {
                if (textureItemDecoration != null && textureItemDecoration[0] != null) {
                    textureItemDecoration[0].setSelectedPosition(0);
                }
                setAdapter(textureSelectorAdapter);
                addItemDecoration(textureItemDecoration[0]);
            });
            return;
        }
        if (state == TextRecord.TextState.COLOR_PICKER) {
            if(colorSelectorAdapter != null){
                colorSelectorAdapter.setDataList(colorManager.getMap().get(position));
                colorSelectorAdapter.setSelectPos(0);
            }
            if (colorItemDecoration != null && colorItemDecoration[0] != null) {
                colorItemDecoration[0].setSelectedPosition(0);
            }
        } else {
            // For a preset color, the group containing it is loaded and its slot selected; a color
            // in no group leaves the list as it is.
            Pair<Integer, Integer> result = colorManager.getColorIndexes(color);
            if (result != null) {
                Integer index = result.first;
                Integer index2 = result.second;
                if (colorSelectorAdapter != null) {
                    colorSelectorAdapter.setDataList(colorManager.getMap().get(index));
                    colorSelectorAdapter.setSelectPos(index2);
                }
                if (colorItemDecoration != null && colorItemDecoration[0] != null) {
                    colorItemDecoration[0].setSelectedPosition(index2);

                    addItemDecoration(colorItemDecoration[0]);
                }

                // The scroll goes one past the selected slot: slot 3 scrolls to position 4.
                if (recyclerView != null) {
                    int finalIndex2 = index2;
                    recyclerView.post(() -> {
                        if (recyclerView != null) {
                            recyclerView.smoothScrollToPosition(finalIndex2 + 1);
                        }
                    });
                }
            }
        }
    }

    /**
     * Labels first, then button selection and icons, both read from the current strategy.
     */
    final void updateTextStroke() {

        updateTxtStatus();
        updateBtnStatus();
    }

    /**
     * Acts only when the record says TEXTURE and a name is given; it loads the texture's group,
     * selects its slot, installs the texture list and scrolls one past that slot.
     */
    private void updateTexture(String name, TextRecord.TextState state) {
        if (state != TextRecord.TextState.TEXTURE || TextUtils.isEmpty(name)) {
            return;
        }

        Pair<Integer, Integer> result = textureManager.getTextureIndexes(name);
        if (result != null) {
            Integer index = result.first;
            Integer index2 = result.second;

            if (textureSelectorAdapter != null && textureItemDecoration != null && textureItemDecoration[0] != null) {
                textureSelectorAdapter.setDataList(textureManager.getMap().get(index));
                textureSelectorAdapter.setSelectPos(index2);
                textureItemDecoration[0].setSelectedPosition(index2);
                addItemDecoration(textureItemDecoration[0]);
                setAdapter(textureSelectorAdapter);
            }

            if (recyclerView != null) {
                int finalIndex2 = index2;
                recyclerView.post(() -> {
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(finalIndex2 + 1);
                    }
                });
            }
        }
    }

    /**
     * Both labels are percentages truncated to whole numbers: width 20 of 70 shows 28, and alpha
     * 128 of 255 shows 50.
     */
    private void updateTxtStatus() {
        TextStrategy textStrategy = getTextStrategy();
        if (textStrategy == null) {
            return;
        }
        strokeWidthTV.post(() -> strokeWidthTV.setText(String.valueOf((int) (textStrategy.getBorderWidth() * 100.f / TEXT_MAX_SIZE_STROKE))));
        opacityTV.post(() -> opacityTV.setText(String.valueOf((int) (textStrategy.getBorderAlpha() / 255.f * 100.f))));
    }

    /**
     * Closes at most one overlay per call, checking the color picker, then the color group
     * selector, then the texture group selector, and returns true only when one was removed.
     */
    public boolean onBackPressed() {
        if (RecordTextView.geNowTextView() == null) {
            return false;
        }

        FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
        if (activity != null && colorSelect != null) {
            // Without the bar view nothing is closed and false is returned, so the caller handles
            // the back press itself.
            View bar = activity.findViewById(R.id.bar);
            if (bar == null) {
                return false;
            }
            if (colorPickerPanelView != null) {
                colorSelect.removeView(colorPickerPanelView);
                colorPickerPanelView = null;
            } else if (selectorView != null) {
                colorSelect.removeView(selectorView);
                selectorView = null;
            } else if (textureSelectorView != null) {
                colorSelect.removeView(textureSelectorView);
                textureSelectorView = null;
            } else {
                return false;
            }

            // After removing the overlay, the frame is hidden and the bar shown again.
            colorSelect.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }


    /**
     * Always returns null.
     */
    @Override
    public View getTab() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; initialize must run before setListener
        // because the listeners use the views it binds.
        View view = inflater.inflate(R.layout.fragment_text_stroke, container, false);
        initialize(view);
        setListener();
        return view;
    }


    /**
     * Clears the init flag set by initialize.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setInit(false);
    }

    /**
     * Shows the default alpha value as a percentage, like updateTxtStatus.
     */
    @Override
    public void resetUI() {
        super.resetUI();
        // For example, a default alpha of 255 is shown as 100.
        if (opacityTV != null) {
            opacityTV.setText(String.valueOf((int) (defaultTextMaterial.getBorderAlpha() / 255.f * 100.f)));
        }
    }

    /**
     * Applies a value to the strategy according to which step button's id matches; ids that match
     * no button still switch the border on and notify the material.
     */
    @Override
    public void updateBtn(int id, float value) {
        TextStrategy textStrategy = getTextStrategy();
        if (textStrategy == null) {
            return;
        }
        // Any width or opacity change switches the border on, even when the value is 0.
        openTextStroke();

        if (id == strokeOpacityReduce.getId()) {
            textStrategy.setBorderAlpha((int) value);
        } else if (id == strokeOpacityIncrease.getId()) {
            textStrategy.setBorderAlpha((int) value);
        } else if (id == strokeWidthReduce.getId()) {
            textStrategy.setBorderWidth(value);
        } else if (id == strokeWidthIncrease.getId()) {
            textStrategy.setBorderWidth(value);
        }

        getTextMaterial().notifyStrategyChanged();

        // An empty record is seeded with a COLOR entry holding the current border color, then
        // labels and buttons are refreshed.
        handler.post(() -> {
            if (textStrokeRecord != null && textStrokeRecord.isEmpty()) {
                textStrokeRecord.addStateRecord(TextRecord.TextState.COLOR, getBorderColor());
            }
            updateTextStroke();
        });
    }


    /**
     * Does nothing before initTextRecord; otherwise a set texture name routes to updateTexture and
     * anything else to updateColor, with the record's state choosing the branch inside each.
     */
    public void updateColorBar() {
        if (textStrokeRecord == null) {
            return;
        }

        TextRecord.TextState state = textStrokeRecord.getCurrentTextState();
        String textureName = getTextureName();
        Integer color = getBorderColor();
        if (!TextUtils.isEmpty(textureName)) {
            updateTexture(textureName, state);
        } else {
            updateColor(color, state);
        }
    }

    /**
     * Refreshes the list highlight first, then the labels and button icons.
     */
    @Override
    public void updateUI() {
        updateColorBar();
        updateTextStroke();
    }

    /**
     * Runs the same two refreshes as updateUI for each state change the record reports.
     */
    private final TextRecord.TextStateChangeListener textStateChangeListener = state -> {
        updateColorBar();
        updateTextStroke();
    };
}
