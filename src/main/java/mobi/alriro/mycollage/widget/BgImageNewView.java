/*
 * Offers background choices as a horizontal row of icons. Tapping an icon either reports a gallery
 * request or opens a second horizontal list for that icon's background type. The list is hidden
 * again with hideList. A null type opens a blur list built from the photos in uriList, and every
 * other type gets a BgImageListAdapter backed by BgImageManager. The resource chosen last is kept
 * in selectRes so each list can restore its highlight. Taps are reported through
 * BgItemClickListener and ClickBlurListener, and OnShowListListener hears each time a list is
 * opened.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.lib.instatextview.utils.SelectorImageView;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.BgResType;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.view.CollageOperationView;
import mobi.alriro.mycollage.widget.adapters.BgIconRecyelerViewAdapter;
import mobi.alriro.mycollage.widget.adapters.BgImageBlurListAdapter;
import mobi.alriro.mycollage.widget.adapters.BgImageListAdapter;

import app.collage.puzzle.PuzzleState;

public class BgImageNewView extends FrameLayout {
    private View listLayout;

    private RecyclerView recyclerViewBg;

    private BgIconRecyelerViewAdapter adapter;

    private int buttonWidth;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private BgImageListAdapter bgImageColorListAdapter;

    private BgImageListAdapter bgImageTileListAdapter;

    private BgImageListAdapter bgImageWatercolorListAdapter;
    private BgImageListAdapter bgImageLoveListAdapter;
    private BgImageListAdapter bgImageMouthListAdapter;
    private BgImageListAdapter bgImageEmojiListAdapter;
    private BgImageListAdapter bgImageUnicornListAdapter;
    private BgImageListAdapter bgImageLovedayListAdapter;
    private BgImageListAdapter bgImageEasterListAdapter;

    private BgImageBlurListAdapter bgImageBlurListAdapter;

    private BgItemClickListener clickListener;

    private CollageOperationView.CollageLoadingListener loadingListener;

    private OnShowListListener onShowListListener;

    private Handler handler=new Handler();

    private Context mContext;

    //remember select res
    private BgImageRes selectRes;
    private BgImageManager bgImageManager;
    /**
     * Photo URIs handed to the blur adapter when it is first built. They are used only for the
     * blur list.
     */
    private List<Uri> uriList;
    private BgImageBlurListAdapter.ClickBlurListener clickBlurListener;
    private PuzzleState puzzle;

    /**
     * The list must be passed here, since it is read only when the blur list is first opened.
     */
    public BgImageNewView(Context context, List<Uri> uriList) {
        super(context);
        this.uriList = uriList;
        iniView();
    }

    public void setOnGalleryClickListener(View.OnClickListener listener) {
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bg_image_newlist, this, true);

        // The icon row is set up first. Its LinearLayoutManager is then replaced in the field by
        // the one made below for the list.
        iniNewView();
        listLayout = findViewById(R.id.bg_select_layout);

        recyclerView = findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        bgImageManager = BgImageManager.getInstance(getContext());
    }

    private void iniNewView() {
        recyclerViewBg = findViewById(R.id.recycler_bg_icon);

        // Each RecyclerView needs its own LinearLayoutManager. After iniView the field holds only
        // the list's manager, while the icon row keeps its own through recyclerViewBg.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recyclerViewBg.setLayoutManager(layoutManager);
        adapter = new BgIconRecyelerViewAdapter(getContext());

        recyclerViewBg.setAdapter(adapter);
        // position 0 is the gallery entry, the others open a background list
        adapter.setOnBgClickIconItemListener((bgIconBean, position) -> {
            if (position == 0) {
                if (clickListener != null) {
                    clickListener.onClickGallery();
                }
            } else {
                // bgImageColorListAdapter is never assigned in this class, so clickBtn always gets
                // null and builds a fresh adapter for the icon's type.
                clickBtn(bgImageColorListAdapter, bgIconBean.getBgType());
            }
        });
    }

    /**
     * A null type routes to the blur list. Any other type gets a new BgImageListAdapter whose item
     * taps look up the resource by position and type in BgImageManager.
     */
    private void clickBtn(BgImageListAdapter listAdapter, final BgResType type) {
        if (type == null) {
            clickBlurBar();
        } else {
            if (listAdapter == null) {
                listAdapter = new BgImageListAdapter(getContext(), type);
                listAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        WBRes res = BgImageManager.getInstance(getContext()).getRes(i, type);

                        if (clickListener != null) {
                            selectRes = (BgImageRes) res;
                            clickListener.onClickRes(selectRes);
                        }
                    }
                });
            }

            int selectIndex;
            int index = -1;
            // The highlight is kept only when the remembered resource has the opened type.
            // Otherwise it is -1, so nothing is marked.
            if (selectRes != null && selectRes.getBgType() == type) {
                selectIndex = bgImageManager.indexOf(selectRes, type);
                index = selectIndex;
            }
            listAdapter.setSelectPos(index);

            recyclerView.setAdapter(listAdapter);
            showListLayout();
        }

        // The listener runs after either branch, so the blur list also reports that a list was
        // shown.
        if (onShowListListener != null) {
            onShowListListener.onShowList();
        }
    }

    /**
     * The blur adapter is built once with the current uriList and loadingListener and then reused.
     * Setting those after the first opening does not reach it.
     */
    private void clickBlurBar() {
        if (bgImageBlurListAdapter == null) {
            bgImageBlurListAdapter = new BgImageBlurListAdapter(getContext(),uriList,loadingListener);
            bgImageBlurListAdapter.setClickBlurListener(new BgImageBlurListAdapter.ClickBlurListener() {
                @Override
                public void onClickItem(Uri uri) {
                    // Picking a blurred photo records the manager's resource at index 0 as the
                    // selection, so later checks of selectRes see that resource's type.
                    selectRes = (BgImageRes) bgImageManager.getRes(0);
                    if (clickBlurListener != null) {
                        clickBlurListener.onClickItem(uri);
                    }
                }
            });
        }
        // setSelectpos is static, so clearing it affects the blur highlight as stored on the
        // adapter class. This happens when the last choice was not an IMAGE background.
        if (selectRes != null && selectRes.getBgType() != BgResType.IMAGE) {
            BgImageBlurListAdapter.setSelectpos(-1);
        }
        recyclerView.setAdapter(bgImageBlurListAdapter);
        showListLayout();
    }

    /**
     * The icon row is hidden at once and only the list animates in, the reverse of showBtnsLayout.
     */
    private void showListLayout() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_anim);
        listLayout.clearAnimation();
        listLayout.setAnimation(anim);
        recyclerViewBg.clearAnimation();
        recyclerViewBg.setVisibility(GONE);
        listLayout.setVisibility(VISIBLE);
    }

    private void showBtnsLayout() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_anim);
        listLayout.clearAnimation();
        recyclerViewBg.setAnimation(anim);
        recyclerViewBg.clearAnimation();
        recyclerViewBg.setVisibility(VISIBLE);
        listLayout.setVisibility(GONE);
    }

    /**
     * Returns to the icon row without touching selectRes or the current list adapter.
     */
    public void hideList() {
        showBtnsLayout();
    }

    public void setBgItemClickListener(BgItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setClickBlurListener(BgImageBlurListAdapter.ClickBlurListener listener) {
        clickBlurListener = listener;
    }

    /**
     * Must be set before the blur list is first opened, since the adapter captures the listener
     * when it is built.
     */
    public void setLoadingListener(CollageOperationView.CollageLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setSelectRes(BgImageRes selectRes) {
        this.selectRes = selectRes;
    }

    public void setOnShowListListener(OnShowListListener listener) {
        this.onShowListListener = listener;
    }

    /**
     * Releases the blur adapter's resources and drops both the blur and icon adapter references. A
     * later clickBlurBar would build a new blur adapter.
     */
    public void dispose() {
        if (bgImageBlurListAdapter != null) {
            bgImageBlurListAdapter.dispose();
            bgImageBlurListAdapter = null;
        }

        if (adapter != null) {
            adapter = null;
        }
    }

    private void release(BgImageListAdapter adapter, SelectorImageView btn) {
        if (adapter != null) adapter.dispose();
        btn.releaseImage();
    }

    private static boolean isScroll = true;

    private void setTextFace(int textId) {
        TextView textView = (TextView) findViewById(textId);
        textView.setTypeface(MyCollageApplication.TextFont);
    }

    private void changeSize(SelectorImageView v, int size) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.width = size;
        params.height = size;
        v.setLayoutParams(params);
    }

    /**
     * onClickGallery fires for the icon at position 0. onClickRes fires for taps in any type list.
     */
    public interface BgItemClickListener {
        void onClickRes(BgImageRes res);

        void onClickGallery();
    }

    public interface OnShowListListener {
        void onShowList();
    }
}
