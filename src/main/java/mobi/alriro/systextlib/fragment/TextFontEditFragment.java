/*
 * Shows a three-column grid of fonts and applies the picked typeface to the current text material.
 * The DownloadManager is obtained before the views are built, because initialize passes it to the
 * adapter. On creation the grid marks the font the text already uses and scrolls to it. An item
 * pick queues the typeface change and a render on getDisposeTack(). onDestroy cancels the
 * manager's downloads and releases the adapter.
 */
package mobi.alriro.systextlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX;

import util.DensityUtil;

import app.AppContextHolder;

import mobi.alriro.sysdownloader.DownloadManager;
import mobi.alriro.systextlib.GridSpaceItemDecoration;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.adapter.TextFontAdapterNew;
import mobi.alriro.systextlib.src.TextFontManager;

public class TextFontEditFragment extends BaseFragment {

    private View rootView;
    private TextFontAdapterNew adapter;
    private DownloadManager downloadManager;

    /**
     * Fetches the manager only once; later calls keep the existing reference.
     */
    private void initDownloadManager() {
        if (downloadManager != null) {
            return;
        }
        downloadManager = DownloadManager.getDownloadManager();
    }

    private void initialize(View root) {
        if (root == null)
            return;
        root.findViewById(R.id.root_layout).setOnClickListener(view -> {});
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        if (adapter == null) {
            adapter = new TextFontAdapterNew(activity, downloadManager);
        }

        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Adds 15 dp gaps across three columns. onCreateView runs this only for a newly inflated
        // root, so the decoration is not added twice.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 15)));
        recyclerView.setLayoutManager(layoutManager);
        if (getTextMaterial() != null) {
            String fontName = getTextStrategy().getFontName();

            int position = TextFontManager.getInstance(getContext()).indexOf(fontName);
            // indexOf gives -1 when the current font is not in the list, and then nothing is
            // selected or scrolled.
            if (position != -1) {
                adapter.setSelection(position);
                adapter.notifyItemChanged(position);
                // The scroll is posted so that it runs after the pending layout of the newly
                // attached grid.
                recyclerView.post(() -> recyclerView.smoothScrollToPosition(position));
            }
        }
    }

    public static TextFontEditFragment newInstance() {
        return new TextFontEditFragment();
    }

    @Override
    public View getTab() {
        if (AppContextHolder.context == null) {
            return null;
        }
        View iconView = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.icon_view, null);
        ImageView imageView = iconView.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.text_font_bg);
        return iconView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDownloadManager();
        // The root is inflated once and reused, so the grid, adapter and item listener are set up
        // only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.text_font_view, container, false);
            initialize(rootView);
            setListener();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadManager != null) {
            downloadManager.cancelAllDownloadTasks();
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    private void setListener() {
        // 字体样式item点击
        adapter.setOnItemPositionListener((typeface, typefaceName) -> {
            if (getTextMaterial() == null) {
                return;
            }

            getDisposeTack().execute(() -> {
                getTextMaterial().setTypeface(typeface, typefaceName);
                getTextMaterial().updateTextStyle();
                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            });
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
