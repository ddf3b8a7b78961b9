/*
 * Shows one page of bubble styles as a four-column grid whose adapter is built from the TITLE
 * argument. Choosing a style swaps the layer renderer of the current text view's material for an
 * image renderer that loads the style's asset. It then raises a material-change event on the
 * project. Any click or long click on an item clears the selection held by every other page listed
 * in TextBubbleEditFragment.fragmentList.
 */
package mobi.alriro.systextlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import anim.text.effects.ImageLayerRenderer;

import java.util.List;

import mobi.alriro.systextlib.GridSpaceItemDecoration;
import mobi.alriro.systextlib.OnRecyclerItemClickListener;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.adapter.TextBubbleAdapter;
import mobi.alriro.systextlib.adapter.TextStyleSelectListener;
import mobi.alriro.systextlib.src.TextStyleRes;

import util.DensityUtil;

public class TextBubbleFragment extends Fragment {
    private static final String TITLE = "TITLE";
    private RecyclerView recyclerView;
    private TextBubbleAdapter adapter;

    /**
     * The title travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static Fragment newInstance(String title) {
        Fragment fragment = new TextBubbleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stays null until onCreateView has run, which is why the clearing loop checks it.
     */
    public TextBubbleAdapter getAdapter() {
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_text_bubble, container, false);
        recyclerView = fragmentView.findViewById(R.id.recycler_view);
        // The span count 4 here matches the first argument given to the item decoration.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4, DensityUtil.dp2px(getContext(), 18.0F), DensityUtil.dp2px(getContext(), 18.0F)));
        // Throws if the fragment was made without newInstance, since getArguments is then null.
        String title = getArguments().getString(TITLE);
        adapter = new TextBubbleAdapter(getContext(), title);
        adapter.setSelectListener(new TextStyleSelectListener() {
            @Override
            public void onSelectAStyle(TextStyleRes textStyleRes) {
                // With no current text view or no material, a selection changes nothing.
                RecordTextView recordTextView = RecordTextView.geNowTextView();
                if (null != recordTextView) {
                    TextMaterial nowTextMaterial = recordTextView.getTextMaterial();
                    if (null != nowTextMaterial) {
                        ImageLayerRenderer layerRenderer = new ImageLayerRenderer(nowTextMaterial);
                        // The style's path is resolved as an ASSERT location, and the new renderer
                        // replaces whatever renderer the material had.
                        layerRenderer.setMediaPath(new MediaPath(textStyleRes.getTextStylePath(), MediaPath.LocationType.ASSERT));
                        nowTextMaterial.setLayerRenderer(layerRenderer);
                        // Sent after the swap so listeners of the project see the new renderer.
                        recordTextView.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setName("cancel_save_to_draft"));
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            // Holds the same list object that TextBubbleEditFragment clears and refills, so it
            // sees later contents.
            final List<Fragment> fragmentList = TextBubbleEditFragment.fragmentList;

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                cancelOtherPageSelectItem();
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                cancelOtherPageSelectItem();
            }

            // Clears the selection on every other bubble page
            private void cancelOtherPageSelectItem() {
                for (int i = 0; i < fragmentList.size(); i++) {
                    // Every entry must be a TextBubbleFragment for this cast; pages whose view was
                    // never created have a null adapter and are skipped.
                    TextBubbleAdapter adapter = ((TextBubbleFragment) fragmentList.get(i)).getAdapter();
                    if (fragmentList.get(i) != TextBubbleFragment.this && adapter != null) {
                        // -1 marks no selection; pages already at -1 are not redrawn.
                        if (adapter.getSelectionItem() != -1) {
                            adapter.setSelectionItem(-1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        return fragmentView;
    }
}
