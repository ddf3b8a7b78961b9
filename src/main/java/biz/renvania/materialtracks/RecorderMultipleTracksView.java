/*
 * Recorder variant of MultipleTracksView that turns off the center line, the scroll bar overlay
 * and drag starts, and uses a fixed 67dp top margin. It also exposes the count of background
 * tracks, the part of the last one, and a current holder that callers set.
 */
package biz.renvania.materialtracks;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.List;

import mobi.alriro.ffplayerlib.core.PartInterface;

import w.PartTrackHolder;

import util.DensityUtil;

public class RecorderMultipleTracksView extends MultipleTracksView {

    /**
     * Only stored and returned here; null until setCurrentPartHolder is called.
     */
    protected PartTrackHolder partHolder;
    /**
     * Left empty so that no center line is drawn.
     */
    @Override
    protected void drawCenterLine(Canvas canvas) {
    }

    public RecorderMultipleTracksView(Context context) {
        super(context);
    }

    public RecorderMultipleTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }







    @Override
    protected ScrollBarOverlay createScrollBarOverlay() {
        // No overlay object is supplied for this view.
        return null;
    }

    @Override
    protected float updateTopMargin() {
        // A fixed 67dp, converted to pixels by DensityUtil.
        return DensityUtil.dpToPx(getContext(), 67f);
    }


    @Override
    public List<PartTrackHolder> getAllTrackList() {
        return super.getAllTrackList();
    }

    /**
     * 获取最后一条轨道的部件
     */
    public PartInterface getNewEffectTracks() {
        // A null or empty track list yields null rather than an index error.
        if (backgroundTracks == null || backgroundTracks.size() < 1) {
            return null;
        } else {
            // The last background track is treated as the newest and cast to PartTrackHolder to
            // reach its part.
            return ((PartTrackHolder) backgroundTracks.get(backgroundTracks.size() - 1)).getPartInterface();
        }
    }

    public int getOverlayVideoTracksSize() {
        if (backgroundTracks != null) {
            return backgroundTracks.size();
        } else {
            return 0;
        }

    }

    /**
     * Empty, so starting a drag on a track does nothing in this view.
     */
    @Override
    public void startDragTrack(PartTrackHolder trackHolder) {
    }

    public PartTrackHolder getCurrentPartHolder() {
        return partHolder;
    }

    public void setCurrentPartHolder(PartTrackHolder holder) {
        partHolder = holder;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
