/*
 * Wraps a TrackMediaPart spanning 1000 to 2000 ms, mapped to source time 0 to 1000, in an
 * anonymous MediaPartDecorator whose hooks are stubs. The one exception is applyPlayTime, which
 * records the timestamp it receives. The test plays the decorator at 1500 and then splits it
 * there, checking the times on the wrapped content and on the tail.
 */
package biz.renvania.ffplayerlibx.medias.base;

import static org.junit.Assert.assertEquals;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXDecorMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import org.junit.Test;

import mediaparts.TrackMediaPart;

/** A decorator plays and splits over the times of the part it wraps. */
public class MediaPartDecoratorTest {

    /**
     * Stays −1 until applyPlayTime runs, so reading 1500 proves the playback state reached the
     * hook.
     */
    private long playedAt = -1;

    private MediaPartDecorator decorate(MediaPart2 content) {
        return new MediaPartDecorator(content) {
            @Override protected MediaPartXDecorMeo createDecorMemento() { return null; }
            // copyEmpty decorates an empty copy of the wrapped content, clone returns that empty
            // copy, and splitByTime routes to split.
            @Override public MediaPart2 copyEmpty() { return decorate(this.content.copyEmpty()); }
            @Override public MediaPart2 clone() { return copyEmpty(); }
            @Override public MediaPart2 splitByTime(long time) { return split(time); }
            @Override protected void applyPlayTime(PlaybackState state) { playedAt = state.getTimestamp(); }
            @Override protected void applyMemento(MediaPartXMeo memento) { }
            @Override protected MediaPartXMeo newMemento() { return null; }
            @Override protected void initSource(MediaPath mediaPath) { }
        };
    }

    @Test
    public void aDecoratedPartPlaysAndSplitsWithinItsContentTimes() {
        TrackMediaPart content = new TrackMediaPart(null);
        content.setStartTime(1000);
        content.setEndTime(2000);
        content.setSourceTime(0, 1000);
        MediaPartDecorator part = decorate(content);

        part.updatePlayTime(new PlaybackState().setTimestamp(1500));
        assertEquals(1500, playedAt);

        // After the split, the content ends at 1500 with its source ending at 500 (1500 − 1000 +
        // 0). The tail starts one millisecond later at 1501, keeps the end 2000 and starts its
        // source at 501, so the two halves share no millisecond.
        MediaPart2 tail = part.split(1500);
        assertEquals(1500, content.getEndTime());
        assertEquals(500, content.getEndSourceTime());
        assertEquals(1501, tail.getStartTime());
        assertEquals(2000, tail.getEndTime());
        assertEquals(501, tail.getStartSourceTime());
    }
}
