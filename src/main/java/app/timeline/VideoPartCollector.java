/*
 * Visitor that picks which upcoming video clips to prepare while playback runs. For a video layer
 * it collects the video-rooted parts of children active at the current timestamp. When the
 * highest-indexed active child is close to ending, it adds to parts the parts of a few following
 * children, skipping those that continue the previous clip. Parts active right now are then
 * removed, so parts keeps only clips still to come. The list persists between visits and is
 * cleared only when playback is not running, and init must run before visiting.
 */
package app.timeline;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import app.AppContextHolder;
import mediaparts.VideoMediaPart;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoPartCollector extends MaterialVisitorAdapter {
    private PlaybackState visitTime;

    private List parts;

    /**
     * Keeps only parts rooted in a VideoMediaPart. Returns an empty list for null.
     */
    private List collectParts(MediaPart2 mediaPart) {
        // A null media part gives an empty list.
        List arrayList = new ArrayList();

        if (mediaPart != null) {
            for (MediaPart2 part : mediaPart.flattenParts()) {
                if (part.getRoot() instanceof VideoMediaPart) {
                    arrayList.add(part);
                }
            }
        }

        return arrayList;
    }

    public List getParts() {
        return this.parts;
    }

    public void init(PlaybackState playbackState) {
        this.visitTime = playbackState;
        this.parts = new CopyOnWriteArrayList();
    }

    @Override
    public PlaybackState getVisitTime() {
        return this.visitTime;
    }

    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial) {
        long timestamp = this.visitTime.getTimestamp();

        // Not playing empties the list and prepares nothing.
        if (!this.visitTime.isPlaying()) {
            this.parts.clear();
            return;
        }

        List arrayList = new ArrayList();

        int childIndex = -1;
        // Walking downward means childIndex ends at the highest index whose child covers the
        // timestamp, or stays -1 when none does.
        for (int i = videoLayerMaterial.getChildSize() - 1; i >= 0; i--) {
            Material child = videoLayerMaterial.getChild(i);
            if (child.contains(timestamp)) {
                arrayList.addAll(this.collectParts(child.getMediaPart()));

                if (childIndex == -1) {
                    childIndex = i;
                }
            }
        }

        Material nextChild = videoLayerMaterial.getChild(childIndex);

        if (nextChild != null) {
            // Lookahead starts only when the reference child ends within 5000 of now. For example,
            // an end of 12000 at timestamp 8000 leaves 4000, so it proceeds.
            if (nextChild.getEndTime() - this.visitTime.getTimestamp() > 5000L) {
                return;
            }

            // Number of following clips to prepare ahead of time
            int nextSize = AppContextHolder.isLowRam ? 1 : (AppContextHolder.isSmallScreen ? 0 : 2);

            // Low RAM takes precedence over small screen. With two or more active parts the count
            // drops by one, so a small screen gives -1 and the loop never runs.
            if (arrayList.size() > 1) {
                nextSize--;
            }

            int nextIndex = childIndex + 1;

            MediaPart2 firstPart = nextChild.getMediaPart();
            // Every iteration uses up one of nextSize, even when a null or part-less child is
            // skipped.
            for (int i = 0; i < nextSize && nextIndex < videoLayerMaterial.getChildSize(); nextIndex++, i++) {
                Material child = videoLayerMaterial.getChild(nextIndex);
                if (child == null) {
                    continue;
                }

                // Stops at the first child ending more than 30000 after the reference child.
                if (child.getEndTime() - nextChild.getEndTime() > 30000L) {
                    break;
                }

                MediaPart2 mainPart = child.getMediaPart();
                if (mainPart == null) {
                    // A child without a media part clears firstPart, so the child after it is
                    // never treated as a continuation.
                    firstPart = null;
                    continue;
                }

                // withinBounds marks a seamless continuation of firstPart: the same media path,
                // with start time and source start each within 100 of firstPart's end time and end
                // source time. For images the duration rule replaces that result, so image
                // children of at most 200 are skipped and longer ones are added.
                boolean withinBounds = false;
                if (firstPart != null) {
                    MediaPath firstPartMediaPath = firstPart.getMediaPath();
                    MediaPath mainPartMediaPath = mainPart.getMediaPath();
                    if (firstPartMediaPath != null && firstPartMediaPath.equals(mainPartMediaPath)) {
                        long duration = mainPart.getStartTime();
                        long sourceDuration = mainPart.getStartSourceTime();

                        long firstPartEndTime = firstPart.getEndTime();
                        if (Math.abs(firstPart.getEndSourceTime() - sourceDuration) < 100L
                                && Math.abs(firstPartEndTime - duration) < 100L) {
                            withinBounds = true;
                        }
                    }

                    if (mainPart.getMediaPath().getMediaType() == MediaPath.MediaType.IMAGE) {
                        withinBounds = child.getDuration() <= 200L;
                    }
                }

                if (!withinBounds) {
                    this.parts.addAll(this.collectParts(mainPart));
                }

                // Each examined child becomes the reference for the next comparison.
                firstPart = mainPart;
            }
        }

        List list = new ArrayList();
        // Parts are matched by identity, and those active now are removed so only upcoming ones
        // remain.
        for (MediaPart2 part : (List<MediaPart2>)this.parts) {
            for (MediaPart2 mediaPart : (List<MediaPart2>)arrayList) {
                if (part == mediaPart) {
                    list.add(mediaPart);
                }
            }
        }

        this.parts.removeAll(list);
    }

    @Override
    public void setVisitTime(PlaybackState playbackState) {
        this.visitTime = playbackState;
    }
}
