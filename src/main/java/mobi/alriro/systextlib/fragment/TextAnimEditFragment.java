/*
 * Text animation picker shown as a six-column grid of every animation resource from
 * `TextAnimListManager`. When it is built, the grid preselects the entry whose animation class
 * matches the current material's animation and scrolls to it. Tapping an entry applies that
 * animation to the current `RecordTextView` and asks `PreviewAnim` to play a preview on the
 * project. Whether entries can be tapped depends on the material's renderer, and that is checked
 * again in `onResume`. The root view is cached, so the grid is built and wired only once per
 * fragment instance.
 */
package mobi.alriro.systextlib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import util.DensityUtil;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.systextlib.GridSpaceItemDecoration;
import mobi.alriro.systextlib.PreviewAnim;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.adapter.TextAnimItemAdapter;
import mobi.alriro.systextlib.src.TextAnimListManager;

import anim.text.effects.TextLayerRenderer;

public class TextAnimEditFragment extends BaseFragment {
    private TextAnimItemAdapter animAdapter;
    private View rootView;

    private void initialize(View root) {
        // Guards against a null root so the lookups below don't throw.
        if (root == null) return;
        // An empty listener consumes taps on the root so they don't reach views behind the panel.
        root.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //空实现目的拦截点击
            }
        });
        RecyclerView animList = root.findViewById(R.id.anim_list);
        TextAnimListManager animListManager = TextAnimListManager.getInstance(getContext());
        List<AnimTextRes> list = new ArrayList<>();
        // Copies every resource in manager order, so a list index is also the adapter position
        // used for selection below.
        for (int i = 0; i < animListManager.getCount(); i++) {
            AnimTextRes animTextRes = (AnimTextRes) animListManager.getRes(i);
            list.add(animTextRes);
        }
        // Reads the clickable state before the adapter exists so the adapter starts in the right
        // mode.
        boolean isClickable = updateClickStatus();
        animAdapter = new TextAnimItemAdapter(getContext(), list, isClickable);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        animList.setLayoutManager(layoutManager);
        // Six columns, with 20 dp and 17 dp converted to pixels for the decoration's spacing.
        animList.addItemDecoration(new GridSpaceItemDecoration(6, DensityUtil.dp2px(getContext(), 20.0F), DensityUtil.dp2px(getContext(), 17.0F)));
        // Turns off nested scrolling so the grid doesn't take part in nested scrolls with its
        // parent.
        animList.setNestedScrollingEnabled(false);
        animList.setAdapter(animAdapter);
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial != null) {
            for (int i = 0; i < list.size(); i++) {
                AnimText animText = textMaterial.getAnimText();
                if (animText != null) {
                    // Matches on the exact runtime class, so a subclass of a listed animation
                    // class selects nothing.
                    if (animText.getClass() == list.get(i).getAnimClass()) {
                        animAdapter.setSelectedPos(i);
                        animAdapter.notifyItemChanged(i);
                        RecordTextView recordTextView = RecordTextView.geNowTextView();
                        if (recordTextView != null) {
                            // Applies the matching animation to the current view again as the grid
                            // opens.
                            recordTextView.changeAnimation(list.get(i));
                        }
                        // Copied into a local because the lambda needs an effectively final index.
                        int index = i;
                        // Posted so the scroll runs after the list has had a chance to lay out its
                        // adapter items.
                        animList.post(() -> {
                            animList.smoothScrollToPosition(index);
                        });
                        // Stops at the first match, so only one item is ever preselected.
                        break;
                    }
                }

            }
        }

    }

    public static TextAnimEditFragment newInstance() {
        return new TextAnimEditFragment();
    }

    private void setListener() {
        // Called with the tapped resource; it changes the current view's animation, if a view is
        // current, and then requests a preview on the project with the current material.
        animAdapter.setListener(animRes -> {
            RecordTextView textView = RecordTextView.geNowTextView();
            if (textView != null) {
                textView.changeAnimation(animRes);
            }
            PreviewAnim.showPreAnim(getProjectX(), getTextMaterial(), 30L, 2000L);

        });

    }

    @Override
    public View getTab() {
        Context context = AppContextHolder.context;
        if (context == null) return null;
        View view = LayoutInflater.from(context).inflate(R.layout.icon_view, null);
        ImageView imageView = view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.text_anim_bg);
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds and wires the view only the first time; later calls return the same cached view.
        // `setListener` must follow `initialize` because `animAdapter` is created there.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.text_anim_edit_view_new, container, false);
            initialize(rootView);
            setListener();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animAdapter != null) {
            // Releases the adapter's resources when the fragment is destroyed; the null check
            // covers a fragment whose view was never created.
            animAdapter.release();
        }
    }

    /**
     * Description：返回动画列表的点击状态
     * <p>
     * false 不可点击 true可以点击
     */
    private boolean updateClickStatus() {
        // Returns false only when the current material's renderer is a `TextLayerRenderer`; with
        // no current view or material it allows clicks.
        RecordTextView textView = RecordTextView.geNowTextView();
        if (textView != null && textView.getTextMaterial() != null) {
            return !(textView.getTextMaterial().getRenderer() instanceof TextLayerRenderer);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks again on resume, because the current view or its renderer may have changed while
        // the fragment was paused, and then rebinds every item with the new state.
        if (animAdapter != null) {
            animAdapter.setAllowClick(updateClickStatus());
            animAdapter.notifyDataSetChanged();
        }
    }
}
