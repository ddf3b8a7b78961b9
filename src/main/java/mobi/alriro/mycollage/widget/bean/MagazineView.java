/*
 * Shows a horizontal strip of puzzle-layout thumbnails for one image count, built once when the
 * view is constructed. The constructor stores its arguments and then runs initView. initView asks
 * the shared MagazinePuzzleManage for the resources that match imageNumber, parses each one's JSON
 * into a PuzzleState, and gives the list to an IconMsskListAdapter. Taps come back through
 * onClickPosition, which marks the item in the adapter and then passes the index to an optional
 * MagazineItemClickListener.
 */
package mobi.alriro.mycollage.widget.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import utils.BackgroundTaskQueue;

import app.collage.puzzle.DefaultLayoutBuilder;
import app.collage.puzzle.PuzzleLayoutParser;
import app.collage.puzzle.PuzzleState;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.resource.manager.MagazinePuzzleManage;
import mobi.alriro.mycollage.resource.res.PuzzleRes;
import mobi.alriro.mycollage.widget.adapters.IconMsskListAdapter;

public class MagazineView extends FrameLayout implements IconMsskListAdapter.OnSelectPosition {
    private RecyclerView magazineRecyclerView;
    private IconMsskListAdapter iconListAdapter;
    private ArrayList<String> stringPaths;
    private int cropSzie;
    private int imageNumber;
    private ArrayList<PuzzleState> puzzles;
    public static int selectPosition;

    private BackgroundTaskQueue disposeTask;

    private MagazineItemClickListener itemClickListener;

    public MagazineView(@NonNull Context context, ArrayList<String> stringPath, int cropSzie, int imageNumber, BackgroundTaskQueue disposeTask) {
        super(context);
        // Takes its own copy of the caller's list, so later changes to that list do not reach this
        // view.
        stringPaths = new ArrayList<>(stringPath);
        this.cropSzie = cropSzie;
        this.imageNumber = imageNumber;
        this.disposeTask = disposeTask;
        // Must come after the field assignments, because initView reads imageNumber to pick which
        // puzzle resources to load.
        initView();
    }

    public void dispose() {
        if (iconListAdapter != null) {
            iconListAdapter.onDestroy();
        }
    }

    public IconMsskListAdapter getIconListAdapter() {
        return iconListAdapter;
    }

    public RecyclerView getMagazineRecyclerView() {
        return magazineRecyclerView;
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.magazine_view, this, true);
        magazineRecyclerView = findViewById(R.id.recycler_magazine);
        LinearLayoutManager iconLinearLayoutManager = new LinearLayoutManager(getContext());
        iconLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        magazineRecyclerView.setLayoutManager(iconLinearLayoutManager);
        MagazinePuzzleManage singletManager = MagazinePuzzleManage.getSingletManager(getContext());
        List<PuzzleRes> puzzleRess = singletManager.getPuzzleRess(imageNumber);
        puzzles = new ArrayList<>();
        PuzzleLayoutParser parser = new PuzzleLayoutParser();
        for (PuzzleRes puzzleRe : puzzleRess) {
            // Each resource gets a fresh builder, so every PuzzleState is built on its own. The
            // first numeric argument is 55 when SysConfig.isMinScreen() is true and 90 otherwise.
            DefaultLayoutBuilder layoutBuilder = new DefaultLayoutBuilder(this.getContext(), SysConfig.isMinScreen() ? 55 : 90, 0.0f);
            parser.parse(puzzleRe.getJsonObject(), layoutBuilder);
            PuzzleState layoutHolder = layoutBuilder.getLayoutHolder();
            puzzles.add(layoutHolder);
        }
        iconListAdapter = new IconMsskListAdapter(getContext(), puzzles);
        iconListAdapter.setOnSelectPosition(this);
        // Keeps no recycled views for view type 0, so items of that type are created fresh instead
        // of being reused from the pool.
        magazineRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        magazineRecyclerView.setAdapter(iconListAdapter);
    }

    @Override
    public void onClickPosition(View view, int position) {
        if (iconListAdapter != null) {
            iconListAdapter.setSelected(position);
        }
        if (itemClickListener != null) {
            itemClickListener.onClickRes(position);
        }
    }


    public void setMagazineItemClickListener(MagazineItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface MagazineItemClickListener {
        void onClickRes(int position);
    }

    /**
     * Moves the highlight without calling the MagazineItemClickListener, unlike a tap.
     */
    public void setSelectedPos(int position) {
        if (iconListAdapter != null) {
            iconListAdapter.setSelected(position);
        }
    }
}
