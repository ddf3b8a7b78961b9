/*
 * Edits the shadow of the currently selected text: its colour through a horizontal swatch list, a
 * swatch-group selector and a free colour picker, its blur radius through minus and plus buttons,
 * and its horizontal and vertical offsets through two seek bars. Each edit is applied on the
 * getDisposeTack() executor: it changes the TextStrategy, refreshes the text material, asks
 * ProjectX to re-render, notifies changeListener and updates the key frame. TextRecord updates are
 * posted to handler instead. A TextRecord remembers whether the colour came from a swatch or from
 * the picker, and its listener re-syncs the swatch list and the controls. onCreateView runs
 * initialize and then setListener, and the swatch list is only built once the cancel button has
 * been laid out.
 */
package mobi.alriro.systextlib.fragment;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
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

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.TextSeekBar;
import mobi.alriro.systextlib.TextShadowItemDecoration;
import mobi.alriro.systextlib.TextStrategy;
import mobi.alriro.systextlib.adapter.ColorSelectorAdapter;
import mobi.alriro.systextlib.record.TextRecord;
import mobi.alriro.systextlib.src.TextColorManager2;
import mobi.alriro.systextlib.view.ColorChangeSelectorViewNew;
import mobi.alriro.systextlib.view.ColorPickerPanelView;
import mobi.alriro.systextlib.view.CustomerBtn;
import mobi.alriro.systextlib.view.MyLinearLayout;

public class TextShadowFragment extends BaseFragment {
    private MyLinearLayout rootLayout;
    /**
     * Together with vagueIncrease, this button steps the blur radius within 1..50, the same range
     * as the TEXT_*_VAGUE constants below.
     */
    private CustomerBtn vagueReduce;// 阴影模糊减少按钮
    private CustomerBtn vagueIncrease;// 阴影模糊增加按钮
    private TextView vagueTV;
    private TextSeekBar xSeekBar,ySeekBar;
    ColorSelectorAdapter adapter;
    /**
     * Adapter last installed through setAdapter; it lets setAdapter skip re-installing the same
     * instance.
     */
    private ColorSelectorAdapter currentAdapter;//当前的颜色选择适配器
    private FrameLayout cancelBtn;
    private RecyclerView recyclerView;
    TextColorManager2 colorManager;
    ColorPickerPanelView colorPickerPanelView;
    ColorChangeSelectorViewNew selectorView;
    /**
     * A one-element array that holds the single decoration once initRecyclerView has filled slot
     * 0; readers therefore check both the array and slot 0 for null.
     */
    TextShadowItemDecoration[] shadowItemDecoration;
    /**
     * Created in initTextRecord; it stays null until the deferred setup in initialize has run, so
     * every use is null-guarded except in updateColorBar.
     */
    TextRecord textShadowRecord;

    /**
     * Blur radius bounds 1..50; mapValue scales them to the 0..100 value shown in vagueTV.
     */
    private final int TEXT_MAX_SIZE_VAGUE = 50;
    private final int TEXT_MIN_SIZE_VAGUE = 1;
    private final int TEXT_STEP_SIZE_VAGUE = 1;
    private TextSeekBar.OnSeekChangeListener xSeekListener;
    private TextSeekBar.OnSeekChangeListener ySeekListener;

    /**
     * True while the offset bars show the "shadow off" zeros, false while they mirror a live
     * shadow; set in updateXYSeekBar.
     */
    private boolean isIniXYSeekBar = true;

    /**
     * 给recycler隐藏 空白区域
     */
    private void addItemDecoration(RecyclerView.ItemDecoration itemDecoration){
        // Does nothing until initialize has bound the RecyclerView, or when no decoration is
        // given.
        if (recyclerView == null || itemDecoration == null) return;

        // Keeps removing whatever decoration sits at index 0 before the given decoration is added,
        // so the same decoration instance can be re-applied from updateColorBar.
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(0));
        }

        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * 关闭阴影效果
     */
    private void closeTextShadow(){
        TextStrategy textDesignItem =  getTextStrategy();
        // Runs only when the shadow is currently on; calling this again while the shadow is off
        // changes nothing.
        if (textDesignItem != null && textDesignItem.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE){//当阴影效果为打开的时候 关闭阴影效果
            // The TextRecord history is cleared through handler instead of on the executor thread
            // that runs this method from the cancel button.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (textShadowRecord != null){
                        textShadowRecord.clearStateRecords();
                    }
                }
            });

            // Removes the swatch highlight, since no colour applies once the shadow is off.
            if (shadowItemDecoration != null && shadowItemDecoration[0] != null) {
                shadowItemDecoration[0].setSelectedPosition(-1);
            }

            // The beginUpdate/endUpdate pair wraps the four resets and the NONE align together;
            // refreshShadow and refreshText are only called after endUpdate.
            getTextMaterial().beginUpdate();

            // Restores offset, radius and colour from defaultTextMaterial, so the next time the
            // shadow is turned on it starts from the defaults rather than from the last edit.
            textDesignItem.setDxShadow(defaultTextMaterial.getDxShadow());
            textDesignItem.setDyShadow(defaultTextMaterial.getDyShadow());
            textDesignItem.setRadiusShadow(defaultTextMaterial.getRadiusShadow());
            textDesignItem.setShadowColor(defaultTextMaterial.getShadowColor());
            textDesignItem.setShadowAlign(TextDrawer.SHADOWALIGN.NONE);

            getTextMaterial().endUpdate();
            getTextMaterial().refreshShadow();
            getTextMaterial().refreshText();

        }
    }

    /**
     * 获取阴影颜色
     */
    final Integer getShadowColor(){
        TextStrategy textDesignItem = getTextStrategy();
        if (textDesignItem == null) return null;

        if (textDesignItem.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE){// 阴影效果关闭
            return null;
        }else {
            return textDesignItem.getShadowColor();
        }
    }


    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Assumes the layout params are MarginLayoutParams, which holds for the parent used by the
        // layout file; the left margin is added to the cancel button's right edge below.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();

        int padding_left = layoutParams.leftMargin;
        // The decoration is given a 1dp size and a horizontal offset equal to cancelBtn.getRight()
        // plus the list's left margin. getRight() is only valid after layout, which is why
        // initialize defers this method with cancelBtn.post.
        shadowItemDecoration[0] = new TextShadowItemDecoration(DensityUtil.dip2px(activity, 1.0f),cancelBtn.getRight() + padding_left);
        addItemDecoration(shadowItemDecoration[0]);
        // The list starts on swatch group 0 of the shared TextColorManager2 map.
        adapter = new ColorSelectorAdapter(activity,colorManager.getMap().get(0));
        adapter.setColorSelectorListener(new ColorSelectorAdapter.TextColorSelectorListener() {
            @Override
            public void onSelectColor(final int position, final int color) {
            // Read on every tap, so the colour goes to whichever text is current at that moment.
            final TextStrategy textDesignItem = getTextStrategy();
                if (textDesignItem == null) return;

                if (shadowItemDecoration != null && shadowItemDecoration[0] != null) {
                    // The highlight is moved right away on the UI thread; the model change follows
                    // on the executor.
                    shadowItemDecoration[0].setSelectedPosition(position);
                }
                getDisposeTack().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The shadow layer is switched on before the colour is set, so picking a
                        // swatch while the shadow is off turns it on.
                        openTextShadow();
                        textDesignItem.setShadowColor(color);
                        getTextMaterial().refreshText();
                        if (getProjectX() != null){
                            getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                        }

                        if (changeListener != null) changeListener.change();
                        updateKeyFrame();

                        // The state is recorded as COLOR (a swatch choice) so that updateColorBar
                        // later looks the colour up in the swatch groups.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (textShadowRecord != null){
                                    textShadowRecord.addStateRecord(TextRecord.TextState.COLOR,color);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onSelectColorChange() {
                // Both the group selector and the picker are hosted in the colorSelect container
                // of the current RecordTextView; nothing is shown when there is none.
                if (RecordTextView.geNowTextView() == null) return;
                final FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
                if (selectorView == null){
                    selectorView = new ColorChangeSelectorViewNew(getContext());
                }
                selectorView.setSelectorListener(
                        new ColorChangeSelectorViewNew.SelectorListener() {
                            @Override
                            public void click(int position) {
                                if (adapter != null && shadowItemDecoration != null && shadowItemDecoration[0] != null) {
                                    // Replaces the swatches with group `position`, then highlights
                                    // the current shadow colour only if it belongs to that same
                                    // group. For example, if the colour is found at group 2, index
                                    // 5, choosing group 2 highlights index 5 and any other group
                                    // clears the highlight. If the colour is not found in any
                                    // group, the previous highlight is left unchanged.
                                    adapter.setDataList(colorManager.getMap().get(position));
                                    Integer currentColor = getShadowColor();
                                    Pair<Integer,Integer> index= colorManager.getColorIndexes(currentColor);
                                    if (index != null){
                                        int posType = index.first;
                                        int posValue = index.second;
                                        if (posType == position){
                                            shadowItemDecoration[0].setSelectedPosition(posValue);
                                            adapter.setSelectPos(posValue);
                                        }else {
                                            shadowItemDecoration[0].setSelectedPosition(-1);
                                            adapter.setSelectPos(-1);
                                        }
                                    }
                                }
                                // The selector dismisses itself after one choice; selectorView is
                                // reset to null so onBackPressed no longer sees it as open.
                                colorSelect.removeView(selectorView);
                                colorSelect.setVisibility(View.GONE);
                                selectorView = null;
                            }
                        }
                );
                colorSelect.addView(selectorView);
                colorSelect.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShowColorPicker() {//颜色选择器
                if (RecordTextView.geNowTextView() == null) return;
                final FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
                Integer integer = getShadowColor();
                // When the shadow is off, the picker opens on white.
                final int currentColor = integer == null ? Color.WHITE : integer;

                colorPickerPanelView = new ColorPickerPanelView(activity);
                colorPickerPanelView.setPanelViewListener(new ColorPickerPanelView.ColorPickerPanelViewListener() {
                    @Override
                    public void done() {
                        colorSelect.removeView(colorPickerPanelView);
                        colorSelect.setVisibility(View.GONE);
                        // Clearing the field tells onBackPressed and the posted setColor below
                        // that the panel is gone.
                        colorPickerPanelView = null;
                    }

                    @Override
                    public void onColorChanged(final int color) {
                        final TextStrategy textStrategy = getTextStrategy();
                        if (textStrategy == null)return;
                        if (shadowItemDecoration != null && shadowItemDecoration[0] != null && adapter != null) {//颜色为自定义颜色时，需要设置选中颜色在 自定义颜色上
                            // Picker colours are shown by highlighting swatch 0, which the
                            // original comment describes as the custom-colour slot.
                            shadowItemDecoration[0].setSelectedPosition(0);
                            adapter.setSelectPos(0);
                        }

                        getDisposeTack().execute(new Runnable() {
                            @Override
                            public void run() {
                                openTextShadow();
                                textStrategy.setShadowColor(color);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (textShadowRecord != null){
                                            // Recorded as COLOR_PICKER, so updateColorBar keeps
                                            // highlighting slot 0 in group 0 instead of searching
                                            // the swatch groups.
                                            textShadowRecord.addStateRecord(TextRecord.TextState.COLOR_PICKER,color);
                                        }
                                    }
                                });
                                getTextMaterial().refreshText();
                                if (getProjectX() != null){
                                    getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                                }

                                if (changeListener != null) changeListener.change();
                                updateKeyFrame();
                            }
                        });

                    }
                });
                colorSelect.addView(colorPickerPanelView);

                setShowAnimToView(colorSelect);

                colorSelect.setVisibility(View.VISIBLE);

                // The initial colour is set after the panel has been attached and laid out, and
                // only if the panel was not closed in the meantime.
                colorPickerPanelView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (colorPickerPanelView != null)
                            colorPickerPanelView.setColor(currentColor);//保证颜色选择中是当前颜色
                    }
                });


            }
        });

        LinearLayoutManager linearLayoutManagerShadow = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);//布局管理(横向布局)
        recyclerView.setLayoutManager(linearLayoutManagerShadow);
        recyclerView.setAdapter(adapter);
    }
    
    private void initTextRecord(){
        // A fresh record is created for every view creation, and its listener drives
        // updateColorBar and updateTextShadow.
        textShadowRecord = new TextRecord();
        textShadowRecord.setTextStateChangeListener(textStateChangeListener);
        Integer currentColor = getShadowColor();
        // The starting entry is COLOR when the current shadow colour exists in some swatch group
        // and COLOR_PICKER otherwise, so the first re-sync highlights the right place.
        Pair<Integer,Integer> index= colorManager.getColorIndexes(currentColor);
        if (index != null){
            textShadowRecord.addStateRecord(TextRecord.TextState.COLOR,currentColor);
        }else {
            textShadowRecord.addStateRecord(TextRecord.TextState.COLOR_PICKER,currentColor);
        }
    }

    private void initialize(View rootView){
        if (rootView == null) return;

        rootLayout = (MyLinearLayout) rootView.findViewById(R.id.root_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        vagueReduce = (CustomerBtn) rootView.findViewById(R.id.vague_reduce);
        vagueIncrease = (CustomerBtn) rootView.findViewById(R.id.vague_increase);
        vagueTV = (TextView) rootView.findViewById(R.id.vague_tv);
        xSeekBar = (TextSeekBar) rootView.findViewById(R.id.x_seek_bar);
        ySeekBar = (TextSeekBar) rootView.findViewById(R.id.y_seek_bar);
        cancelBtn = (FrameLayout) rootView.findViewById(R.id.cancel_button);
        // Without a current text, the method returns here: colorManager and shadowItemDecoration
        // stay null and the list setup is never scheduled.
        if (getTextStrategy() == null) return;
        int vagueValue = (int) (getTextStrategy().getRadiusShadow());
        // Maps the stored radius from 1..50 to 0..100 for display; for example, a radius of 10
        // gives (10-1)/49 = 0.1837, times 100, shown as 18.
        int size = mapValue(TEXT_MIN_SIZE_VAGUE,TEXT_MAX_SIZE_VAGUE,0,100,vagueValue);
        vagueTV.setText(String.valueOf(size));

        colorManager = TextColorManager2.getInstance();
        shadowItemDecoration = new TextShadowItemDecoration[1];
        // Posting to the cancel button defers this block until after layout. initRecyclerView runs
        // first, so the adapter and decoration exist before the record and its listener can call
        // updateColorBar.
        cancelBtn.post(new Runnable() {
            @Override
            public void run() {
                initRecyclerView();
                if (changeListener != null) changeListener.change();
                initTextRecord();
                updateTextShadow();
            }
        });
    }

    /**
     * 垂直距离
     * @param dyShadow
     */
    public static void updateDyShadow(final TextShadowFragment textShadowFragment, final float dyShadow){
        final TextStrategy textDesignItem = textShadowFragment.getTextStrategy();
        if (textDesignItem == null) return ;
        // A short 30 ms vibration marks the moment the offset passes through zero.
        if (dyShadow == 0){
            textShadowFragment.vibrator.vibrate(30L);
        }
        textShadowFragment.getDisposeTack().execute(new Runnable() {
            @Override
            public void run() {
                // openTextShadow selects the CENTER layer, and the next line immediately selects
                // TOP for the vertical offset; the value is truncated to int before it is stored.
                textShadowFragment.openTextShadow();
                textDesignItem.setPaintShadowLayer(TextDrawer.SHADOWALIGN.TOP);
                textDesignItem.setDyShadow((int) dyShadow);

                textShadowFragment.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Seeds the record with the current colour only when it is empty, for
                        // example right after the cancel button cleared it, so an offset edit on a
                        // turned-off shadow still leaves one state to return to.
                        if (textShadowFragment.textShadowRecord != null && textShadowFragment.textShadowRecord.isEmpty()){
                            Integer color = textShadowFragment.getShadowColor();
                            textShadowFragment.textShadowRecord.addStateRecord(TextRecord.TextState.COLOR,color);
                        }
                    }
                });

                textShadowFragment.getTextMaterial().refreshText();
                if (textShadowFragment.getProjectX() != null){
                    textShadowFragment.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                if (textShadowFragment.changeListener!=null) textShadowFragment.changeListener.change();
                textShadowFragment.updateKeyFrame();
            }
        });
    }

    /**
     * 水平距离
     * @param dxShadow
     */
    public static void updateDxShadow(final TextShadowFragment textShadowFragment, final float dxShadow){
        final TextStrategy textDesignItem = textShadowFragment.getTextStrategy();
        if (textDesignItem == null) return ;

        if (dxShadow == 0){
            textShadowFragment.vibrator.vibrate(30L);
        }
        textShadowFragment.getDisposeTack().execute(new Runnable() {
            @Override
            public void run() {
                textShadowFragment.openTextShadow();
                textDesignItem.setPaintShadowLayer(TextDrawer.SHADOWALIGN.RIGHT);
                textDesignItem.setDxShadow((int) dxShadow);
                textShadowFragment.getTextMaterial().refreshText();
                if (textShadowFragment.getProjectX() != null){
                    textShadowFragment.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                if (textShadowFragment.changeListener!=null) textShadowFragment.changeListener.change();
                textShadowFragment.updateKeyFrame();


                textShadowFragment.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (textShadowFragment.textShadowRecord != null && textShadowFragment.textShadowRecord.isEmpty()){
                            Integer color = textShadowFragment.getShadowColor();
                            textShadowFragment.textShadowRecord.addStateRecord(TextRecord.TextState.COLOR,color);
                        }
                    }
                });
            }
        });
    }

    /**
     * No arguments are passed; all state comes from getTextStrategy and getTextMaterial when the
     * view is created.
     */
    public static TextShadowFragment newInstance(){
        TextShadowFragment fragment = new TextShadowFragment();
        return fragment;
    }

    /**
     * 开启阴影效果
     */
    final void openTextShadow(){
        // Turning the shadow on means selecting the CENTER shadow layer; the offset helpers then
        // override this with their own layer.
        if (getTextStrategy() == null) return;
        getTextStrategy().setPaintShadowLayer(TextDrawer.SHADOWALIGN.CENTER);
    }

    /**
     * 设置适配器，并设置当前的适配器
     */
    private void setAdapter(ColorSelectorAdapter adapter){
        // Ignored until the RecyclerView is bound; passing the adapter that is already current
        // does nothing, which avoids resetting the list's scroll and views.
        if (recyclerView == null || adapter == null) return;

        if (currentAdapter == adapter) return;
        recyclerView.setAdapter(adapter);
        currentAdapter = adapter;
        currentAdapter.notifyDataSetChanged();
    }

    private void setListener(){
        // Horizontal and vertical offset bars get separate listener objects, kept in fields so
        // resetUI and updateXYSeekBar can detach and reattach them.
        xSeekListener = new TextShadowSeekListener(this);
        ySeekListener = new TextShadowOffsetListener(this);

        xSeekBar.setSeekChangeListener(xSeekListener);
        ySeekBar.setSeekChangeListener(ySeekListener);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTextMaterial() == null) return;
               // The shadow is closed on the executor. The control refresh is posted to handler so
               // the UI reads the already-reset values, followed by render, change notification
               // and key-frame update.
               getDisposeTack().execute(new Runnable() {
                    @Override
                    public void run() {
                        closeTextShadow();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateTextShadow();
                            }
                        });
                        if (getProjectX() != null){
                            getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                        }

                        if (changeListener!=null) changeListener.change();
                        updateKeyFrame();
                    }
                });
                // Selection state and the swatch highlight change right away, without waiting for
                // the executor.
                cancelBtn.setSelected(true);

                if (shadowItemDecoration != null && shadowItemDecoration[0] != null && adapter != null) {
                    shadowItemDecoration[0].setSelectedPosition(-1);
                    adapter.setSelectPos(-1);
                }
            }
        });
        vagueReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the lower bound of 1 the click is ignored; otherwise the radius is lowered by
                // one and clamped to at least 1, for example 1.6 gives max(0.6, 1) = 1.
                if (getTextMaterial() == null || getTextStrategy().getRadiusShadow() <= 1) return;
                int radius = (int) Math.max((getTextStrategy().getRadiusShadow() - 1), 1);
                btnSetClick(vagueReduce.getId(), vagueTV, radius);
            }
        });
        vagueIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the upper bound of 50 the click is ignored; otherwise the radius is raised by
                // one and truncated, for example 49.5 gives min(50.5, 50) = 50.
                if (getTextMaterial() == null || getTextStrategy().getRadiusShadow() >= 50) return;
                int radius = (int) Math.min((getTextStrategy().getRadiusShadow() + 1), 50);
                btnSetClick(vagueIncrease.getId(), vagueTV, radius);
            }
        });
        rootLayout.setOnTouchListener(new MyLinearLayout.OnTouchListener() {
            @Override
            public void onDown(MotionEvent event) {
                // A press inside the swatch list's bounds stops the parent from intercepting the
                // gesture, so horizontal swipes scroll the list; onUp gives interception back.
                RectF rectF = new RectF(recyclerView.getLeft(),recyclerView.getTop(),recyclerView.getRight(),recyclerView.getBottom());
                if (rectF.contains(event.getX(), event.getY()))
                    rootLayout.getParent().requestDisallowInterceptTouchEvent(true);
            }
            @Override
            public void onUp(MotionEvent event) {
                rootLayout.getParent().requestDisallowInterceptTouchEvent(false);
            }
        });
    }

    /**
     * 重置所有按钮的状态
     */
    private void updateBtnStatus(){
        final TextStrategy textDesignItem =  getTextStrategy();
        if (textDesignItem == null) return;

        // The cancel button shows as selected exactly when the shadow align is NONE.
        cancelBtn.setSelected(textDesignItem.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE);

        float radius = textDesignItem.getRadiusShadow();
        // At each radius bound the matching button switches to its "b" icon, so the minus button
        // changes at 1 or less and the plus button at 50 or more.
        if (radius <= 1) {
            changeBtn(vagueReduce, R.mipmap.ic_text_del_b);
        } else{
            changeBtn(vagueReduce, R.mipmap.ic_text_del_a);
        }

        if (radius >= 50){
            changeBtn(vagueIncrease, R.mipmap.ic_text_add_b);
        } else{
            changeBtn(vagueIncrease, R.mipmap.ic_text_add_a);
        }
    }

    /**
     * 更新状态
     */
    private void updateTextShadow(){
        // Refreshes the radius text, the button icons and the offset bars from the current
        // TextStrategy, in that order.
        updateTxtStatus();
        updateBtnStatus();
        updateXYSeekBar();
    }

    /**
     * 刷新阴影效果的数值
     */
    private void updateTxtStatus(){
        if (getTextStrategy() == null) return;
        int vagueValue = (int) (getTextStrategy().getRadiusShadow());
        int temp = mapValue(TEXT_MIN_SIZE_VAGUE,TEXT_MAX_SIZE_VAGUE,0,100,vagueValue);
        vagueTV.setText(String.valueOf(temp));
    }

    /**
     * 返回键
     */
    public boolean onBackPressed(){
        // Back is consumed only when a picker panel or a group selector is open. The picker is
        // closed in preference to the selector; after closing, the container is hidden and the bar
        // is shown again. In every other case false is returned so the caller handles back itself.
        if (RecordTextView.geNowTextView() ==  null)return false;
        FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
        if (activity == null || colorSelect == null){
            return false;
        }else {
            View barLayout = activity.findViewById(R.id.bar);
            if (barLayout == null){
                return false;
            }else {
                if (colorPickerPanelView != null){
                    colorSelect.removeView(colorPickerPanelView);
                    colorPickerPanelView = null;
                }else{
                    if (selectorView == null){
                        return false;
                    }else {
                        colorSelect.removeView(selectorView);
                        selectorView = null;
                    }
                }

                colorSelect.setVisibility(View.GONE);
                barLayout.setVisibility(View.VISIBLE);
                return true;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_text_shadow,container,false);

        // initialize must run before setListener, because setListener uses the views it binds.
        initialize(rootView);

        setListener();
        return rootView;
    }

    @Override
    public View getTab() {
        // Returns no tab view.
        return null;
    }

    @Override
    public void resetUI() {
        super.resetUI();

        if (vagueTV != null) {
            // Shows the default material's radius on the same 0..100 scale as updateTxtStatus.
            vagueTV.setText(String.valueOf(mapValue(TEXT_MIN_SIZE_VAGUE,TEXT_MAX_SIZE_VAGUE,0,100,(int) defaultTextMaterial.getRadiusShadow())));
        }

        if (xSeekBar != null) {
            // Each listener is detached while setProgress(0) runs, so the reset is not reported
            // back as a user edit and does not turn the shadow on.
            xSeekBar.setSeekChangeListener(null);
            xSeekBar.setProgress(0);
            xSeekBar.setSeekChangeListener(xSeekListener);
        }

        if (ySeekBar != null) {
            ySeekBar.setSeekChangeListener(null);
            ySeekBar.setProgress(0);
            ySeekBar.setSeekChangeListener(ySeekListener);
        }
    }

    @Override
    public void updateBtn(int id, float oldValue) {
        final TextStrategy textDesignItem = getTextStrategy();
        if (textDesignItem == null) return;
        openTextShadow();
        if (id == vagueReduce.getId()) {
            textDesignItem.setRadiusShadow(oldValue);
        } else if (id == vagueIncrease.getId()) {
            textDesignItem.setRadiusShadow(oldValue);
        }
        getTextMaterial().refreshText();

        handler.post(new Runnable() {
            @Override
            public void run() {
                updateTextShadow();
                // As in the offset helpers, the record is seeded only when it is empty.
                if (textShadowRecord != null && textShadowRecord.isEmpty()){
                    Integer color = getShadowColor();
                    textShadowRecord.addStateRecord(TextRecord.TextState.COLOR,color);
                }
            }
        });
    }

    /**
     * Re-syncs the swatch list with the current shadow colour; it returns early when the shadow is
     * off or the list is not built yet.
     */
    public void updateColorBar(){
        Integer currentColor = getShadowColor();
        if (currentColor == null || adapter == null|| shadowItemDecoration == null) return;
        if (shadowItemDecoration[0] == null) return;

        // A picker colour is always shown as slot 0 of group 0, whatever its value.
        if (textShadowRecord.getCurrentTextState() == TextRecord.TextState.COLOR_PICKER){
            adapter.setDataList(colorManager.getMap().get(0));
            adapter.setSelectPos(0);
            shadowItemDecoration[0].setSelectedPosition(0);
        }else {
            // A swatch colour switches the list to the group that contains it and highlights its
            // index. If no group contains it, the list is left unchanged.
            Pair<Integer,Integer> index= colorManager.getColorIndexes(currentColor);
            if (index!=null){
                int posType = index.first;
                int posValue = index.second;
                adapter.setDataList(colorManager.getMap().get(posType));
                adapter.setSelectPos(posValue);
                shadowItemDecoration[0].setSelectedPosition(posValue);
                addItemDecoration(shadowItemDecoration[0]);
                setAdapter(adapter);
                if (recyclerView != null) {
                    final int pos = posValue;
                    // The scroll waits until the RecyclerView has processed the new data, then
                    // scrolls smoothly to one past the selected index.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView == null) return;
                            recyclerView.smoothScrollToPosition(pos+1);
                        }
                    });
                }
            }
        }
    }

    /**
     * 更新seek选择器的数据
     */
    public void updateXYSeekBar(){
        TextStrategy textDesignItem = getTextStrategy();
        if (textDesignItem == null) return;
        // The listeners are detached so that moving the bars here does not call the offset
        // helpers, which would turn the shadow on and add records.
        xSeekBar.setSeekChangeListener(null);
        ySeekBar.setSeekChangeListener(null);
        if (textDesignItem.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE){//当字体为阴影效果开启的时候
            isIniXYSeekBar = false;
            int dxShadow = textDesignItem.getDxShadow();
            int dyShadow = textDesignItem.getDyShadow();
            // While the shadow is on, the bars mirror the stored integer offsets; while it is off,
            // they show 0.
            xSeekBar.setProgress( dxShadow);
            ySeekBar.setProgress( dyShadow);
        }else {//阴影效果关闭状态下
            isIniXYSeekBar = true;
            xSeekBar.setProgress(0);
            ySeekBar.setProgress(0);
        }
        xSeekBar.setSeekChangeListener(xSeekListener);
        ySeekBar.setSeekChangeListener(ySeekListener);
    }

    /**
     * Linear rescale truncated toward zero. For example, mapping 25 from 1..50 to 0..100 gives
     * (24/49)*100 = 48.98, shown as 48. Equal min_input and max_input would divide by zero, which
     * the constants here avoid.
     */
    private int mapValue(int min_input, int max_input, int min_output, int max_output, int value) {
        double scale = (value - min_input) / (double) (max_input - min_input);
        return (int) (scale * (max_output - min_output) + min_output);
    }

    /**
     * Whenever the record reports a state change, the swatch list and the controls are re-synced
     * with the text's current shadow.
     */
    private final TextRecord.TextStateChangeListener textStateChangeListener = new TextRecord.TextStateChangeListener() {
        @Override
        public void onTextStateChange(TextRecord.TextState tState) {
            updateColorBar();
            updateTextShadow();
        }
    };
}
