package mobi.alriro.mycollage.tracks.widgets;

import android.graphics.Canvas;

import mobi.alriro.mycollage.tracks.TrackStreamer;

/**
 * Something a track draws inside its own rectangle, such as the thumbnail strip of a video track.
 */
public abstract class StreamerWidget {

    protected final TrackStreamer streamer;

    protected StreamerWidget(TrackStreamer streamer) {
        this.streamer = streamer;
    }

    public abstract void draw(Canvas canvas);
}
