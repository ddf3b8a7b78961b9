/*
 * Edits the background of the current TextMaterial from a panel. The panel has a list of preset
 * shapes, one shared horizontal list that swaps between a colour palette and a texture palette,
 * opacity step buttons and a cancel button. Picks change the material inside tasks queued on
 * getDisposeTack(), then request a render and notify changeListener. A TextRecord remembers the
 * last kind of pick (palette colour, picker colour or texture), and its listener redraws every
 * control through updateBackground. Setup runs in order: onCreateView calls initialize and then
 * setListener, and a deferred post builds the palette lists, seeds the record and does the first
 * refresh.
 */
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
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.systextlib.HorizontalItemDecoration;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.TextureItemDecoration;
import mobi.alriro.systextlib.adapter.BaseAdapter;
import mobi.alriro.systextlib.adapter.ColorSelectorAdapterNew;
import mobi.alriro.systextlib.adapter.TextLabelAdapter;
import mobi.alriro.systextlib.adapter.TextStrokeTextureSelectorAdapter;
import mobi.alriro.systextlib.record.TextRecord;
import mobi.alriro.systextlib.src.TextColorManager;
import mobi.alriro.systextlib.src.TextLabelManager;
import mobi.alriro.systextlib.src.TextLabelRes;
import mobi.alriro.systextlib.src.TextTextureManager;
import mobi.alriro.systextlib.src.TextTextureRes;
import mobi.alriro.systextlib.view.ColorChangeSelectorViewNew;
import mobi.alriro.systextlib.view.ColorPickerPanelView;
import mobi.alriro.systextlib.view.CustomerBtn;
import mobi.alriro.systextlib.view.MyLinearLayout;
import mobi.alriro.systextlib.view.TextureSelectorView;

public class TextLabelFragment extends BaseFragment {


    /**
     * Shared list that shows either colorSelectorAdapter or textureSelectorAdapter, together with
     * the item decoration that matches it.
     */
    private RecyclerView recyclerView;
    /**
     * The adapter last installed through setAdapter. It stays null after initRecyclerView sets the
     * colour adapter directly, so the first setAdapter call always installs its adapter.
     */
    private BaseAdapter currentAdapter;

    ColorSelectorAdapterNew colorSelectorAdapter;
    TextStrokeTextureSelectorAdapter textureSelectorAdapter;
    /**
     * One-element holders, allocated in initialize and filled in initRecyclerView. The anonymous
     * listeners read element 0 and check it for null, because a tap can arrive before the deferred
     * setup has run.
     */
    TextureItemDecoration[] colorItemDecoration, textureItemDecoration;

    private MyLinearLayout rootLayout;
    private TextView opacityTV;
    private CustomerBtn labelOpacityReduce;
    private CustomerBtn labelOpacityIncrease;
    private RecyclerView labelList;
    private FrameLayout cancelBtn;
    private TextLabelAdapter labelAdapter;
    /**
     * The overlay views below are non-null only while they are attached to the current
     * RecordTextView's colour frame. onBackPressed uses that to decide what to close.
     */
    ColorChangeSelectorViewNew selectorView;
    TextureSelectorView textureSelectorView;
    ColorPickerPanelView colorPickerPanelView;
    TextColorManager colorManager;
    TextTextureManager textureManager;
    /**
     * Alpha given to a background that a colour or texture pick switches on from the disabled
     * state. 255 is the top of the 0–255 range used by the opacity buttons.
     */
    private final int TEXT_DEFAULT_SHADOW_OPACITY = 255;
    /**
     * Created in initTextRecord and read without a null check by updateColorBar, so no refresh may
     * run before initTextRecord.
     */
    TextRecord textLabelRecord;

    public TextLabelFragment() {
    }

    /**
     * Does nothing when the list is not built yet or no decoration is given. Otherwise it strips
     * decorations from index 0 and attaches the given one, so the selection highlight follows the
     * palette being shown.
     */
    final void addItemDecoration(@Nullable RecyclerView.ItemDecoration itemDecoration) {
        if (recyclerView == null || itemDecoration == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(0));
        }
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Acts only when the background is on. It clears both palette highlights and the texture, then
     * copies each background property back from defaultTextMaterial before disabling the
     * background and dropping its cache. The record is cleared through handler, so the next pick
     * starts a fresh history.
     */
    private void closeBackground() {
        if (getTextMaterial().isBgEnabled()) {
            if (colorItemDecoration != null && colorItemDecoration[0] != null) {
                colorItemDecoration[0].setSelectedPosition(-1);
            }
            if (textureItemDecoration != null && textureItemDecoration[0] != null) {
                textureItemDecoration[0].setSelectedPosition(-1);
            }
            getTextMaterial().clearBgTexture();
            getTextMaterial().setBgColor(defaultTextMaterial.getBgColor());
            getTextMaterial().setBgAlpha(defaultTextMaterial.getBgAlpha());
            getTextMaterial().setBgRound(defaultTextMaterial.getBgRound());
            getTextMaterial().setBgDash(defaultTextMaterial.isBgDash());
            getTextMaterial().setBgStrokeWidth(defaultTextMaterial.getBgStrokeWidth());
            getTextMaterial().setBgSkewAngle(defaultTextMaterial.getBgSkewAngle());
            getTextMaterial().setBgEnabled(false);
            getTextMaterial().clearBgCache();
            getTextMaterial().refreshBg();

            handler.post(() -> {
                if (textLabelRecord != null) {
                    textLabelRecord.clearStateRecords();
                }
            });
        }
    }

    /**
     * Returns null when there is no material or its background is disabled. Callers read null as
     * "no colour", for example to start the picker at white.
     */
    @Nullable
    final Integer getMaterialBgColor() {
        TextMaterial textMaterial = getTextMaterial();
        return textMaterial != null && textMaterial.isBgEnabled() ? textMaterial.getBgColor() : null;
    }

    /**
     * Follows the same rule as getMaterialBgColor. The name can still be empty when a colour
     * rather than a texture is in use.
     */
    @Nullable
    final String getMaterialTextureName() {
        TextMaterial textMaterial = getTextMaterial();
        return textMaterial != null && textMaterial.isBgEnabled() ? textMaterial.getBgTextureName() : null;
    }

    /**
     * Must run after layout, because both decorations take their left offset from the list's left
     * margin plus cancelBtn.getRight(). initialize therefore calls it from cancelBtn.post. Both
     * palettes start on category 0, and the colour palette is shown first.
     */
    private void initRecyclerView() {
        int margin = ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).leftMargin;
        textureItemDecoration[0] = new TextureItemDecoration(DensityUtil.dp2px(activity, 1.f), margin + cancelBtn.getRight());
        colorItemDecoration[0] = new TextureItemDecoration(DensityUtil.dp2px(activity, 1.f), margin + cancelBtn.getRight());
        addItemDecoration(colorItemDecoration[0]);
        Integer mid = 0;
        colorSelectorAdapter = new ColorSelectorAdapterNew(activity, colorManager.getMap().get(mid));
        colorSelectorAdapter.setColorSelectorListener(new ColorSelectorAdapterNew.TextColorSelectorListener() {
            @Override
            public void onSelectColor(int position, int color) {
                TextMaterial textMaterial = getTextMaterial();
                if (textMaterial == null)
                    return;

                if (colorItemDecoration != null && colorItemDecoration[0] != null) {
                    colorItemDecoration[0].setSelectedPosition(position);
                }
                getDisposeTack().execute(() -> {
                    // Turning the background on from off also resets its alpha to full. Otherwise
                    // a pick on a hidden background could stay invisible at a faded alpha.
                    if (!textMaterial.isBgEnabled()) {
                        openBackground();
                        textMaterial.setBgAlpha(TEXT_DEFAULT_SHADOW_OPACITY);
                    }
                    textMaterial.setBgColor(color);
                    // Colour and texture are exclusive: choosing a colour drops any texture, so
                    // getMaterialTextureName no longer wins in updateColorBar.
                    textMaterial.setBgTexture(null);

                    if (getProjectX() != null) {
                        getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                    }

                    if (changeListener != null) {
                        changeListener.change();
                    }
                    updateKeyFrame();
                    handler.post(() -> {
                        if (textLabelRecord != null) {
                            // This pick is recorded as COLOR. onSwitchColor and updateColor later
                            // use that state to find the palette cell again.
                            textLabelRecord.addStateRecord(TextRecord.TextState.COLOR, color);
                        }
                    });
                });
            }


            @Override
            public void onSelectColorChange() {
                if (RecordTextView.geNowTextView() == null)
                    return;

                FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
                if (selectorView == null) {
                    selectorView = new ColorChangeSelectorViewNew(getContext());
                }
                // When a category is chosen, the list is reloaded with it. The current colour is
                // highlighted only if it belongs to that category; otherwise the highlight is
                // cleared. If the colour is not in any palette, the highlight is left as it was.
                selectorView.setSelectorListener(type -> {
                    TextColorManager textColorManager = TextColorManager.getInstance();
                    if (colorSelectorAdapter != null) {
                        colorSelectorAdapter.setDataList(textColorManager.getMap().get(type));
                    }
                    Integer color = getMaterialBgColor();
                    Pair<Integer, Integer> indexPair = textColorManager.getColorIndexes(color);
                    if (indexPair != null) {
                        Integer tyPos = indexPair.first;
                        Integer clPos = indexPair.second;
                        if (colorItemDecoration != null && colorItemDecoration[0] != null &&
                                colorSelectorAdapter != null) {
                            if (tyPos == type) {
                                colorItemDecoration[0].setSelectedPosition(clPos);
                                colorSelectorAdapter.setSelectPos(clPos);
                            } else {
                                colorItemDecoration[0].setSelectedPosition(-1);
                                colorSelectorAdapter.setSelectPos(-1);
                            }
                        }
                    }

                    colorSelect.removeView(selectorView);
                    colorSelect.setVisibility(View.GONE);
                    // Nulled after removal so onBackPressed does not try to close a view that is
                    // already gone.
                    selectorView = null;
                });
                colorSelect.addView(selectorView);
                colorSelect.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShowColorPicker() {
                if (RecordTextView.geNowTextView() == null)
                    return;

                FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
                Integer ic = getMaterialBgColor();
                // The picker starts at the current background colour, or at white when the
                // background is off or the material is missing.
                int uc = ic == null ? Color.WHITE : ic;
                colorPickerPanelView = new ColorPickerPanelView(activity);
                colorPickerPanelView.setPanelViewListener(new ColorPickerPanelView.ColorPickerPanelViewListener() {
                    @Override
                    public void onColorChanged(int color) {
                        TextMaterial textMaterial = getTextMaterial();
                        if (textMaterial == null)
                            return;

                        getDisposeTack().execute(() -> {
                            if (!textMaterial.isBgEnabled()) {
                                openBackground();
                                textMaterial.setBgAlpha(TEXT_DEFAULT_SHADOW_OPACITY);
                            }
                            textMaterial.setBgColor(color);
                            textMaterial.setBgTexture(null);

                            if (colorItemDecoration != null && colorItemDecoration[0] != null) {
                                // Picker colours are shown by highlighting cell 0 of the palette.
                                // The adapter selection is posted through handler, while the
                                // decoration is updated directly inside the task.
                                colorItemDecoration[0].setSelectedPosition(0);
                            }
                            handler.post(() -> {
                                if (colorSelectorAdapter != null) {
                                    colorSelectorAdapter.setSelectPos(0);
                                }
                            });

                            if (getProjectX() != null) {
                                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                            }

                            if (changeListener != null) {
                                changeListener.change();
                            }
                            updateKeyFrame();
                            handler.post(() -> {
                                if (textLabelRecord != null) {
                                    // Recorded as COLOR_PICKER, so switching to textures later
                                    // lands on texture category 0, cell 0.
                                    textLabelRecord.addStateRecord(TextRecord.TextState.COLOR_PICKER, color);
                                }
                            });
                        });
                    }

                    @Override
                    public void done() {
                        colorSelect.removeView(colorPickerPanelView);
                        colorPickerPanelView = null;
                        colorSelect.setVisibility(View.GONE);
                    }
                });
                colorSelect.addView(colorPickerPanelView);

                setShowAnimToView(colorSelect);

                colorSelect.setVisibility(View.VISIBLE);
                // setColor is deferred until the panel has been posted. The null check covers
                // done() or a back press removing the panel first.
                colorPickerPanelView.post(() -> {
                    if (colorPickerPanelView != null)
                        colorPickerPanelView.setColor(uc);
                });
            }

            @Override
            public void onSwitchColor() {
                if (getTextMaterial() == null || textLabelRecord == null ||
                        textureSelectorAdapter == null || textureItemDecoration == null ||
                        textureItemDecoration[0] == null) {
                    return;
                }

                TextRecord.TextState state = textLabelRecord.getCurrentTextState();
                if (state == TextRecord.TextState.TEXTURE_COLOR_PICKER || state == TextRecord.TextState.COLOR_PICKER) {
                    textureSelectorAdapter.setDataList(textureManager.getMap().get(0));
                    textureSelectorAdapter.setSelectPos(0);
                    textureItemDecoration[0].setSelectedPosition(0);
                } else if (state == TextRecord.TextState.TEXTURE) {
                    String texture = getMaterialTextureName();
                    Pair<Integer, Integer> indexPair = textureManager.getTextureIndexes(texture);
                    if (indexPair != null) {
                        Integer tyPos = indexPair.first;
                        Integer clPos = indexPair.second;
                        textureSelectorAdapter.setDataList(textureManager.getMap().get(tyPos));
                        textureSelectorAdapter.setSelectPos(clPos);
                        textureItemDecoration[0].setSelectedPosition(clPos);
                    }
                } else {
                    if (getMaterialBgColor() == null) {
                        textureSelectorAdapter.setSelectPos(-1);
                        textureItemDecoration[0].setSelectedPosition(-1);
                    } else {
                        textureItemDecoration[0].setSelectedPosition(1);
                        textureSelectorAdapter.setSelectPos(1);
                    }
                }
                // The decoration is swapped before the adapter, so the new list draws with its
                // matching highlight.
                addItemDecoration(textureItemDecoration[0]);
                setAdapter(textureSelectorAdapter);
            }
        });

        textureSelectorAdapter = new TextStrokeTextureSelectorAdapter(activity, textureManager.getMap().get(mid));
        textureSelectorAdapter.setTextureSelectorListener(new TextStrokeTextureSelectorAdapter.TextTextureSelectorListener() {
            @Override
            public void onSelectTexture(int position, TextTextureRes texture) {
                TextMaterial textMaterial = getTextMaterial();
                if (textMaterial == null)
                    return;

                if (textureItemDecoration != null && textureItemDecoration[0] != null) {
                    textureItemDecoration[0].setSelectedPosition(position);
                }
                getDisposeTack().execute(() -> {
                    // Enabling from off resets the alpha to full, as for colour picks. The
                    // background colour itself is left untouched here.
                    if (!textMaterial.isBgEnabled()) {
                        openBackground();
                        textMaterial.setBgAlpha(TEXT_DEFAULT_SHADOW_OPACITY);
                    }
                    textMaterial.setBgTexture(texture.getTextureBitmap());
                    textMaterial.setBgTextureName(texture.getName());

                    // Called after both the bitmap and the name are stored, so the refresh sees
                    // the new texture.
                    textMaterial.refreshBgTexture();

                    if (changeListener != null) {
                        changeListener.change();
                    }

                    if (getProjectX() != null) {
                        getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                    }
                    handler.post(() -> {
                        if (textLabelRecord != null) {
                            textLabelRecord.addStateRecord(TextRecord.TextState.TEXTURE, texture.getName());
                        }
                    });
                });
            }


            @Override
            public void onSelectTextureChange() {
                if (RecordTextView.geNowTextView() == null)
                    return;

                FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
                if (getTextMaterial() == null)
                    return;

                if (textureSelectorView == null) {
                    textureSelectorView = new TextureSelectorView(getContext());
                }
                textureSelectorView.setSelectorListener(type -> {
                    List<WBRes> RtexNames = textureManager.getMap().get(type);
                    textureSelectorAdapter.setDataList(RtexNames);

                    String textureName = getMaterialTextureName();
                    // The saved texture is highlighted only when it belongs to the chosen
                    // category. For example, a texture at category 2, cell 3 gets highlight 3 when
                    // category 2 is opened and highlight -1 for any other category.
                    Pair<Integer, Integer> indexPair = textureManager.getTextureIndexes(textureName);
                    if (indexPair != null) {
                        Integer tyPos = indexPair.first;
                        Integer clPos = indexPair.second;
                        if (textureSelectorAdapter != null && textureItemDecoration != null && textureItemDecoration[0] != null) {
                            if (tyPos == type) {
                                textureItemDecoration[0].setSelectedPosition(clPos);
                                textureSelectorAdapter.setSelectPos(clPos);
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

            @Override
            public void onShowColorPicker(int timeSpend) {
                if (RecordTextView.geNowTextView() == null)
                    return;

                FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
                Integer ic = getMaterialBgColor();
                int uc = ic == null ? Color.WHITE : ic;
                colorPickerPanelView = new ColorPickerPanelView(activity);
                colorPickerPanelView.setPanelViewListener(new ColorPickerPanelView.ColorPickerPanelViewListener() {
                    @Override
                    public void onColorChanged(int color) {
                        TextMaterial textMaterial = getTextMaterial();
                        if (textMaterial == null)
                            return;

                        getDisposeTack().execute(() -> {
                            if (!textMaterial.isBgEnabled()) {
                                openBackground();
                                textMaterial.setBgAlpha(TEXT_DEFAULT_SHADOW_OPACITY);
                            }
                            textMaterial.setBgColor(color);
                            textMaterial.setBgTexture(null);

                            // The colour palette's cell 0 is highlighted even though the texture
                            // list may be the one on screen, so switching back shows the picker
                            // cell as selected.
                            if (colorItemDecoration != null && colorItemDecoration[0] != null && colorSelectorAdapter != null) {
                                colorItemDecoration[0].setSelectedPosition(0);
                                handler.post(() -> colorSelectorAdapter.setSelectPos(0));
                            }

                            if (getProjectX() != null) {
                                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                            }

                            if (changeListener != null) {
                                changeListener.change();
                            }
                            updateKeyFrame();
                            handler.post(() -> {
                                if (textLabelRecord != null) {
                                    textLabelRecord.addStateRecord(TextRecord.TextState.TEXTURE_COLOR_PICKER, color);
                                }
                            });
                        });
                    }

                    @Override
                    public void done() {
                        colorSelect.removeView(colorPickerPanelView);
                        colorPickerPanelView = null;
                        colorSelect.setVisibility(View.GONE);
                    }
                });
                colorSelect.addView(colorPickerPanelView);

                setShowAnimToView(colorSelect);

                colorSelect.setVisibility(View.VISIBLE);
                colorPickerPanelView.post(() -> {
                    if (colorPickerPanelView != null)
                        colorPickerPanelView.setColor(uc);
                });
            }

            @Override
            public void onSwitchColor(int currentPosition) {
                if (getTextMaterial() == null) {
                    return;
                }

                if (textLabelRecord == null ||
                        colorSelectorAdapter == null ||
                        colorItemDecoration == null ||
                        colorItemDecoration[0] == null) {
                    return;
                }
                TextRecord.TextState state = textLabelRecord.getCurrentTextState();
                if (state == TextRecord.TextState.COLOR_PICKER || state == TextRecord.TextState.TEXTURE_COLOR_PICKER) {
                    colorSelectorAdapter.setDataList(colorManager.getMap().get(0));
                    colorSelectorAdapter.setSelectPos(0);
                    colorItemDecoration[0].setSelectedPosition(0);
                } else if (state == TextRecord.TextState.COLOR) {
                    // If the colour is not found in any palette category, the list and highlight
                    // are left unchanged, but the swap below still happens.
                    Integer color = getMaterialBgColor();
                    Pair<Integer, Integer> indexPair = colorManager.getColorIndexes(color);
                    if (indexPair != null) {
                        Integer tyPos = indexPair.first;
                        Integer clPos = indexPair.second;
                        colorSelectorAdapter.setDataList(colorManager.getMap().get(tyPos));
                        colorItemDecoration[0].setSelectedPosition(clPos);
                        colorSelectorAdapter.setSelectPos(clPos);
                    }
                } else {
                    String textureName = getMaterialTextureName();
                    if (TextUtils.isEmpty(textureName)) {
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
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Installed directly, without setAdapter, so currentAdapter stays null here.
        recyclerView.setAdapter(colorSelectorAdapter);

    }

    /**
     * Seeds the record from the material. A texture name gives a TEXTURE state. Otherwise the
     * colour is recorded as COLOR only when it is found in a palette; an unmatched colour leaves
     * the record empty, which setBgStyle later fills.
     */
    private void initTextRecord() {
        textLabelRecord = new TextRecord();
        // From here on, every state change in the record redraws the panel through
        // updateBackground.
        textLabelRecord.setTextStateChangeListener(textStateChangeListener);
        String textureName = getMaterialTextureName();
        if (TextUtils.isEmpty(textureName)) {
            Integer color = getMaterialBgColor();
            Pair<Integer, Integer> indexPair = colorManager.getColorIndexes(color);
            if (indexPair != null) {
                textLabelRecord.addStateRecord(TextRecord.TextState.COLOR, color);
            }
        } else {
            textLabelRecord.addStateRecord(TextRecord.TextState.TEXTURE, textureName);
        }
    }

    /**
     * Binds the views, fills the preset list and creates the decoration holders. The rest of the
     * setup is deferred to cancelBtn.post, after layout.
     */
    private void initialize(View root) {
        if (root == null) {
            return;
        }
        rootLayout = root.findViewById(R.id.root_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
        opacityTV = root.findViewById(R.id.opacity_tv);
        labelOpacityReduce = root.findViewById(R.id.opacity_reduce);
        labelOpacityIncrease = root.findViewById(R.id.opacity_increase);
        labelList = root.findViewById(R.id.label_list);
        rootLayout = root.findViewById(R.id.root_layout);
        cancelBtn = root.findViewById(R.id.cancel_button);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        labelList.addItemDecoration(new HorizontalItemDecoration(17, 11, activity));
        labelList.setLayoutManager(layoutManager);
        TextLabelManager textLabelManager = TextLabelManager.getInstance(getContext());
        List<TextLabelRes> textLabels = new ArrayList<>();
        // Presets are copied by index, so position i in labelAdapter matches getRes(i), which
        // updateBgShape relies on.
        for (int i = 0; i < textLabelManager.getCount(); i++) {
            textLabels.add(textLabelManager.getRes(i));
        }
        labelAdapter = new TextLabelAdapter(getContext(), textLabels);
        labelAdapter.setOnClickListener(res -> {
            getDisposeTack().execute(() -> {
                // Applies the preset inside the queued task, then asks ProjectX to render.
                setBgStyle(res);
                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            });
        });
        labelList.setAdapter(labelAdapter);

        colorManager = TextColorManager.getInstance();
        textureManager = TextTextureManager.getInstance(activity);
        textureItemDecoration = new TextureItemDecoration[1];
        colorItemDecoration = new TextureItemDecoration[1];
        // The order matters: the lists must exist before initTextRecord, and the record must exist
        // before updateBackground reads its state.
        cancelBtn.post(() -> {
            initRecyclerView();
            if (changeListener != null) {
                changeListener.change();
            }
            initTextRecord();
            updateBackground();
        });
    }

    public static TextLabelFragment newInstance() {
        return new TextLabelFragment();
    }

    /**
     * Only flips the enabled flag. Callers check for a null material first, and the colour and
     * alpha must be set separately.
     */
    final void openBackground() {
        getTextMaterial().setBgEnabled(true);
    }

    /**
     * Skips the swap when this adapter is already shown, so repeated switches do not reset the
     * list. A real swap forces a full rebind.
     */
    final void setAdapter(BaseAdapter adapter) {
        if (recyclerView == null || adapter == null || currentAdapter == adapter) {
            return;
        }
        recyclerView.setAdapter(adapter);
        currentAdapter = adapter;
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies a preset's alpha, rounding, stroke width, dash and skew onto the material and turns
     * the background on. The background colour and texture are kept.
     */
    private void setBgStyle(TextLabelRes res) {
        if (getTextMaterial() == null)
            return;

        openBackground();
        getTextMaterial().setBgAlpha(res.getOpacity());
        getTextMaterial().setBgRound(res.getRound());
        getTextMaterial().setBgStrokeWidth(res.getStrokeWidth());
        getTextMaterial().setBgDash(res.isDash());
        getTextMaterial().setBgSkewAngle(res.getSkewAngle());
        handler.post(() -> {
            // An empty record gets the current colour as a COLOR state, so later palette switches
            // have a state to work from.
            if (textLabelRecord != null && textLabelRecord.isEmpty()) {
                textLabelRecord.addStateRecord(TextRecord.TextState.COLOR, getTextMaterial().getBgColor());
            }
        });
        // Posted after the seeding post, so the redraw sees the seeded record.
        handler.post(this::updateBackground);
    }

    /**
     * Field holding the record's listener. Any state change, whatever the new state, triggers a
     * full redraw.
     */
    private final TextRecord.TextStateChangeListener textStateChangeListener = state -> updateBackground();


    private void setListener() {
        // The material reset runs in the queued task, but both palette highlights are cleared at
        // once on the click.
        cancelBtn.setOnClickListener(v -> {
            if (getTextMaterial() == null) {
                return;
            }
            getDisposeTack().execute(() -> {
                closeBackground();
                handler.post(this::updateBackground);
                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                if (changeListener != null) {
                    changeListener.change();
                }
                updateKeyFrame();
            });
            if (colorItemDecoration != null && colorItemDecoration[0] != null && colorSelectorAdapter != null) {
                colorItemDecoration[0].setSelectedPosition(-1);
                colorSelectorAdapter.setSelectPos(-1);
            }
            if (textureSelectorAdapter != null && textureItemDecoration != null && textureItemDecoration[0] != null) {
                textureItemDecoration[0].setSelectedPosition(-1);
                textureSelectorAdapter.setSelectPos(-1);
            }
        });

        labelOpacityReduce.setOnClickListener(v -> {
            if (getTextMaterial() == null) {
                return;
            }
            // Steps of 10 clamped to 0–255. For example, alpha 5 goes to max(-5, 0) = 0, and a
            // click at 0 does nothing.
            if (getTextMaterial().getBgAlpha() > 0) {
                int i = Math.max(getTextMaterial().getBgAlpha() - 10, 0);
                btnSetClick(labelOpacityReduce.getId(), opacityTV, i);
            }
        });

        labelOpacityIncrease.setOnClickListener(v -> {
            if (getTextMaterial() == null) {
                return;
            }
            // Example: alpha 250 goes to min(260, 255) = 255, and further clicks at 255 are
            // ignored.
            if (getTextMaterial().getBgAlpha() < 255) {
                int i = Math.min(getTextMaterial().getBgAlpha() + 10, 255);
                btnSetClick(labelOpacityIncrease.getId(), opacityTV, i);
            }
        });
        rootLayout.setOnTouchListener(new MyLinearLayout.OnTouchListener() {
            @Override
            public void onDown(MotionEvent event) {
                // Both lists' bounds come from getLeft/getTop/getRight/getBottom. A press inside
                // either list stops the parent from taking the touch, so horizontal scrolls reach
                // the list. onUp lifts the block.
                RectF rectF = new RectF(labelList.getLeft(), labelList.getTop(), labelList.getRight(), labelList.getBottom());
                RectF rectF1 = new RectF(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(), recyclerView.getBottom());
                if (rectF.contains(event.getX(), event.getY()) || rectF1.contains(event.getX(), event.getY())) {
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
     * The order is colour bar, opacity percentage, buttons, then preset shape. Every record change
     * and every opacity or preset edit ends here.
     */
    private void updateBackground() {
        updateColorBar();
        updateTxtStatus();
        updateBtnStatus();
        updateBgShape();
    }

    /**
     * A disabled background clears the preset selection. A selection that is already set is kept.
     * Otherwise the current values are matched against each preset with equals, and the first
     * match is selected and scrolled into view.
     */
    private void updateBgShape() {
        if (getTextMaterial() == null) {
            return;
        }
        if (!getTextMaterial().isBgEnabled()) {
            labelAdapter.setSelectPos(-1);
            return;
        }
        // With a preset already selected, no matching runs. A manual opacity change therefore does
        // not move the selection to a different preset.
        int currentSys = labelAdapter.getSelectPos();
        if (currentSys != -1) {
            return;
        }
        TextLabelManager textLabelManager = TextLabelManager.getInstance(getContext());
        TextMaterial textTrack = getTextMaterial();
        TextLabelRes textLabelRes = new TextLabelRes(textTrack.getBgAlpha(), textTrack.getBgRound(), textTrack.getBgStrokeWidth(), textTrack.isBgDash(), textTrack.getBgSkewAngle());
        for (int i = 0; i < textLabelManager.getCount(); i++) {
            if (textLabelRes.equals(textLabelManager.getRes(i))) {
                if (labelAdapter == null) {
                    return;
                }
                labelAdapter.setSelectPos(i);
                labelAdapter.notifyItemChanged(i);
                if (labelList != null) {
                    int position = i;
                    labelList.post(() -> labelList.smoothScrollToPosition(position));
                }
                return;
            }
        }
    }

    private void updateBtnStatus() {
        if (getTextMaterial() == null) {
            return;
        }
        // The cancel button shows as selected exactly when the background is off.
        cancelBtn.setSelected(!getTextMaterial().isBgEnabled());

        // Each opacity button switches to its second icon once the alpha reaches its limit: 0 for
        // reduce, 255 for increase.
        if (getTextMaterial().getBgAlpha() <= 0) {
            changeBtn(labelOpacityReduce, R.mipmap.ic_text_del_b);
        } else {
            changeBtn(labelOpacityReduce, R.mipmap.ic_text_del_a);
        }

        if (getTextMaterial().getBgAlpha() >= 255) {
            changeBtn(labelOpacityIncrease, R.mipmap.ic_text_add_b);
        } else {
            changeBtn(labelOpacityIncrease, R.mipmap.ic_text_add_a);
        }

    }

    /**
     * Syncs the colour palette with the material. TEXTURE states and null colours are ignored.
     * Picker states reset the matching list to category 0, cell 0 and return without scrolling.
     * Any other state finds the colour's category and cell and shows that list.
     */
    private void updateColor(Integer color, TextRecord.TextState state) {
        if (color == null || state == TextRecord.TextState.TEXTURE) {
            return;
        }
        Integer mid = 0;
        TextTextureManager textTextureManager = TextTextureManager.getInstance(getContext());
        TextColorManager textColorManager = TextColorManager.getInstance();
        if (state == TextRecord.TextState.TEXTURE_COLOR_PICKER) {
            if (textureSelectorAdapter != null) {
                textureSelectorAdapter.setDataList(textTextureManager.getMap().get(mid));
                textureSelectorAdapter.setSelectPos(0);
            }
            if (textureItemDecoration != null && textureItemDecoration[0] != null) {
                textureItemDecoration[0].setSelectedPosition(0);
            }
            return;
        } else if (state == TextRecord.TextState.COLOR_PICKER) {
            if (textureSelectorAdapter != null) {
                colorSelectorAdapter.setDataList(textColorManager.getMap().get(mid));
                colorSelectorAdapter.setSelectPos(0);
            }
            if (textureItemDecoration != null && textureItemDecoration[0] != null) {
                colorItemDecoration[0].setSelectedPosition(0);
            }
            return;
        } else {
            Pair<Integer, Integer> indexPair = textColorManager.getColorIndexes(color);
            if (indexPair != null) {
                Integer tyPos = indexPair.first;
                Integer clPos = indexPair.second;
                if (colorSelectorAdapter != null && colorItemDecoration != null && colorItemDecoration[0] != null) {
                    colorSelectorAdapter.setDataList(textColorManager.getMap().get(tyPos));
                    colorSelectorAdapter.setSelectPos(clPos);
                    colorItemDecoration[0].setSelectedPosition(clPos);
                    addItemDecoration(colorItemDecoration[0]);
                    setAdapter(colorSelectorAdapter);
                }
                if (recyclerView != null) {
                    recyclerView.post(() -> {
                        if (recyclerView == null) {
                            return;
                        }
                        // Scrolls to one past the matched cell. For example, a colour at cell 4
                        // scrolls to position 5.
                        recyclerView.smoothScrollToPosition(clPos + 1);
                    });
                }
            }
        }
    }

    /**
     * Runs only in the TEXTURE state with a non-empty name. It then mirrors the palette branch of
     * updateColor for textures, including the clPos + 1 scroll.
     */
    private void updateTexture(String texture, TextRecord.TextState state) {
        if (TextUtils.isEmpty(texture) || state != TextRecord.TextState.TEXTURE) {
            return;
        }
        TextTextureManager textTextureManager = TextTextureManager.getInstance(getContext());
        Pair<Integer, Integer> indexPair = textTextureManager.getTextureIndexes(texture);
        if (indexPair != null) {
            Integer tyPos = indexPair.first;
            Integer clPos = indexPair.second;
            if (textureSelectorAdapter != null && textureItemDecoration != null && textureItemDecoration[0] != null) {
                textureSelectorAdapter.setDataList(textTextureManager.getMap().get(tyPos));
                textureSelectorAdapter.setSelectPos(clPos);
                textureItemDecoration[0].setSelectedPosition(clPos);
                addItemDecoration(textureItemDecoration[0]);
                setAdapter(textureSelectorAdapter);
            }
            if (recyclerView != null) {
                recyclerView.post(() -> {
                    if (recyclerView == null) {
                        return;
                    }
                    recyclerView.smoothScrollToPosition(clPos + 1);
                });
            }
        }
    }

    private void updateTxtStatus() {

        if (getTextMaterial() == null) {
            return;
        }
        // Shows the alpha as a truncated percentage. For example, 255 shows 100 and 128 shows 50,
        // since 128 × 100 / 255 ≈ 50.2.
        int opt = (int) (getTextMaterial().getBgAlpha() * 100.f / 255.f);
        opacityTV.setText(String.valueOf(opt));

    }

    /**
     * Closes at most one overlay, checked in the order picker, colour category chooser, texture
     * category chooser. It then hides the frame and shows the R.id.bar view. It returns false when
     * nothing was open or the frame or bar cannot be found, so the caller handles the back press.
     */
    public boolean onBackPressed() {
        if (RecordTextView.geNowTextView() == null)
            return false;

        FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
        if (activity == null || colorSelect == null) {
            return false;
        }
        View view = activity.findViewById(R.id.bar);
        if (view == null) {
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
        colorSelect.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setListener uses views that initialize binds, so the two calls must stay in this order.
        final View view = inflater.inflate(R.layout.fragment_text_label, container, false);
        initialize(view);
        setListener();
        return view;
    }

    @Override
    public View getTab() {
        return null;
    }

    @Override
    public void resetUI() {
        // Restores the opacity label to defaultTextMaterial's percentage and clears the preset and
        // colour palette highlights. Material values are not touched here.
        super.resetUI();
        if (null != opacityTV)
            opacityTV.setText(String.valueOf((int) (defaultTextMaterial.getBgAlpha() * 100.f / 255.f)));
        if (null != labelAdapter) {
            labelAdapter.setSelectPos(-1);
        }
        if (null != colorSelectorAdapter && null != colorItemDecoration && null != colorItemDecoration[0]) {
            colorItemDecoration[0].setSelectedPosition(-1);
            colorSelectorAdapter.setSelectPos(-1);
        }
    }

    @Override
    public void updateBtn(int id, float i) {
        if (getTextMaterial() == null) {
            return;
        }
        openBackground();
        if (id == labelOpacityReduce.getId()) {
            getTextMaterial().setBgAlpha((int) i);
        } else if (id == labelOpacityIncrease.getId()) {
            getTextMaterial().setBgAlpha((int) i);
        }
        handler.post(this::updateBackground);
    }

    /**
     * A texture name takes priority over the colour, so a material with both is shown on the
     * texture palette. It needs textLabelRecord to be set by initTextRecord first.
     */
    public void updateColorBar() {
        TextRecord.TextState state = textLabelRecord.getCurrentTextState();
        String textureName = getMaterialTextureName();
        Integer color = getMaterialBgColor();
        if (!TextUtils.isEmpty(textureName)) {
            updateTexture(textureName, state);
        } else {
            updateColor(color, state);
        }

    }

}
