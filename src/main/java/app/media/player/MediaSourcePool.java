/*
 * Caches media sources per kind in reference-counted pools keyed by path and class name. Each
 * obtain method looks for a matching PoolEntry, creates and registers a source when none fits, and
 * increments the count; release finds the entry holding that exact object and decrements it.
 * Video, MediaCodec and audio lookups reuse only entries whose count is zero, so two concurrent
 * users of one path get separate instances, while bitmap, GIF, WebP and metadata lookups share one
 * instance. Counts never remove entries on their own: clearTempPools, clearAllUnused and
 * destroyAll remove them and reset their sources.
 */
package app.media.player;

import android.util.Log;

import app.AppContextHolder;
import app.media.source.AudioMetadataSource;
import app.media.source.ImageMetadataSource;
import app.media.source.VideoMetadataSource;

import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaSourcePool {
    /**
     * Gates only the Log calls.
     */
    boolean debug = false;
    private static MediaSourcePool instance;
    private final List<PoolEntry> videoPool = new CopyOnWriteArrayList<>();
    private final List<PoolEntry> mcPool = new CopyOnWriteArrayList<>();
    private final List<PoolEntry> imagePool = new CopyOnWriteArrayList<>();
    private final List<PoolEntry> bitmapPool = new CopyOnWriteArrayList<>();
    private final List<PoolEntry> gifPool = new CopyOnWriteArrayList<>();
    private final List<PoolEntry> audioPool = new CopyOnWriteArrayList<>();
    private final List<PoolEntry> webpPool = new CopyOnWriteArrayList<>();

    /**
     * Paths that obtainMcVideo serves with ImageMediaSource2 instead of MediaCodecVideoSource;
     * kept until destroyAll.
     */
    private final List<String> forcedMcPaths = new ArrayList<>();

    private MediaSourcePool() {

    }

    public static MediaSourcePool getInstance() {
        if (instance == null) {
            instance = new MediaSourcePool();
        }
        return instance;
    }

    /**
     * Duplicates are kept. This only affects entries created afterwards, because an idle entry
     * already pooled for the path is still reused as it is.
     */
    public void addMcPath(String path) {
        forcedMcPaths.add(path);
    }

    /**
     * Only audio and image/metadata entries with no references are cleared. audioPool is cleared
     * only here and in destroyAll, not in clearAllUnused.
     */
    public void clearTempPools() {
        clearUnused(audioPool);
        clearUnused(imagePool);

    }

    /**
     * Counts of zero or below both qualify, so an entry released more times than it was obtained
     * is still cleared. Entries leave the pool before their sources are reset, and removeAll
     * matches by identity because PoolEntry does not override equals.
     */
    private synchronized void clearUnused(List<PoolEntry> pool) {
        List<PoolEntry> tempList = new ArrayList<>();
        for (PoolEntry entry : pool) {
            if (entry.referenceCount <= 0) {
                tempList.add(entry);
            }
        }
        pool.removeAll(tempList);
        for (PoolEntry entry : tempList) {
            if (debug) {
                Log.i("MediaSourcePool", " clear invalid " + entry + " size " + pool.size());
            }

            entry.source.reset();
        }

    }

    /**
     * Covers every pool except audioPool; imagePool is handled here as well as in clearTempPools.
     */
    public void clearAllUnused() {
        clearUnused(videoPool);
        clearUnused(mcPool);
        clearUnused(bitmapPool);
        clearUnused(gifPool);
        clearUnused(webpPool);
        clearUnused(imagePool);
    }

    /**
     * The pools and the forced-path list are emptied first, then every source is reset regardless
     * of its count, including sources callers still hold.
     */
    public void destroyAll() {
        forcedMcPaths.clear();
        List<PoolEntry> tempList = new ArrayList<>(videoPool);
        videoPool.clear();
        tempList.addAll(mcPool);
        mcPool.clear();
        tempList.addAll(audioPool);
        audioPool.clear();
        tempList.addAll(bitmapPool);
        bitmapPool.clear();
        tempList.addAll(gifPool);
        gifPool.clear();
        tempList.addAll(webpPool);
        webpPool.clear();
        tempList.addAll(imagePool);
        imagePool.clear();

        for (PoolEntry entry : tempList) {
            if (debug) {
                Log.i("MediaSourcePool", " destroy " + entry.source);
            }
            entry.source.reset();
        }

    }

    /**
     * Releases textures only: entries stay pooled with unchanged counts, and sources that are not
     * TextureMedia are skipped.
     */
    private void releaseHolders(List<PoolEntry> pool) {
        for (PoolEntry entry : pool) {
            if (entry.source instanceof TextureMedia) {
                ((TextureMedia) entry.source).releaseTexture();
            }
        }
    }

    /**
     * audioPool and imagePool are not visited.
     */
    public void releaseFrames() {
        releaseHolders(videoPool);
        releaseHolders(mcPool);
        releaseHolders(bitmapPool);
        releaseHolders(gifPool);
        releaseHolders(webpPool);
    }

    /**
     * The first instanceof branch that matches picks the pool, so order matters for any class that
     * extends more than one of these types. A source with no media path, or of none of these
     * types, is ignored.
     */
    public void release(MediaObject source) {
        if (source != null) {
            if (source.getMediaPath() == null) {
                return;
            }
            if (source instanceof VideoMetadataSource || source instanceof ImageMetadataSource) {
                freeSource(imagePool, source);
            } else if (source instanceof VideoFrameSource) {
                freeSource(videoPool, source);
            } else if (source instanceof MediaCodecVideoSource) {
                freeSource(mcPool, source);
            } else if (source instanceof AudioSource2) {
                freeSource(audioPool, source);
            } else if (source instanceof ImageMediaSource) {
                freeSource(bitmapPool, source);
            } else if (source instanceof GifMediaSource) {
                freeSource(gifPool, source);
            } else if (source instanceof WebpSource) {
                freeSource(webpPool, source);
            }
        }
    }

    /**
     * Matches by object identity, not by path, and only decrements; the entry stays pooled until a
     * clear call removes it. A source that was never obtained here changes nothing.
     */
    private void freeSource(List<PoolEntry> pool, MediaObject source) {
        for (PoolEntry target : pool) {
            if (target.source == source) {
                target.release();
                if (debug) {
                    Log.i("MediaSourcePool", " freeMediaSource " + target);
                }

            }
        }
    }

    /**
     * Returns the first match's index, or -1. The bitmap, GIF and WebP lookups use it and ignore
     * the reference count.
     */
    private static int indexOfMatch(List<PoolEntry> pool, PoolEntry key) {
        for (int i = 0; i < pool.size(); i++) {
            if (pool.get(i).matches(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every request for the same path shares one ImageMediaSource. A new entry reaches a count of
     * one after retain, and each call must be balanced by one release.
     */
    public ImageMediaSource obtainBitmap(MediaPath mediaPath) {
        boolean touch = false;
        ImageMediaSource source;
        PoolEntry inputEntry = new PoolEntry(mediaPath.getPath(), ImageMediaSource.class.getName());
        PoolEntry entry;
        int index = indexOfMatch(bitmapPool, inputEntry);
        if (index != -1) {
            entry = bitmapPool.get(index);
            source = (ImageMediaSource) entry.source;
            touch = true;
        } else {
            source = new ImageMediaSource(AppContextHolder.context);
            source.setMediaPath(mediaPath);
            inputEntry.setSource(source);
            bitmapPool.add(inputEntry);
            entry = inputEntry;
        }

        if (touch) {
            entry.retain();
        } else {
            entry.retain();
            if (debug) {
                Log.i("MediaSourcePool", " new bmp pool size " + bitmapPool.size() + " path " + mediaPath.getPath());
            }
        }

        return source;
    }

    /**
     * Same sharing rules as obtainBitmap, applied to gifPool.
     */
    public GifMediaSource obtainGif(MediaPath mediaPath) {
        boolean touch = false;
        GifMediaSource source;
        PoolEntry inputEntry = new PoolEntry(mediaPath.getPath(), GifMediaSource.class.getName());
        PoolEntry entry;
        int index = indexOfMatch(gifPool, inputEntry);
        if (index != -1) {
            entry = gifPool.get(index);
            source = (GifMediaSource) entry.source;
            touch = true;
        } else {
            source = new GifMediaSource(AppContextHolder.context);
            source.setMediaPath(mediaPath);
            inputEntry.setSource(source);
            gifPool.add(inputEntry);
            entry = inputEntry;
        }

        if (touch) {
            entry.retain();
        } else {
            entry.retain();
            if (debug) {
                Log.i("MediaSourcePool", " new gif pool size " + gifPool.size() + " path " + mediaPath.getPath());
            }
        }

        return source;
    }

    /**
     * Same sharing rules as obtainBitmap, applied to webpPool.
     */
    public WebpSource obtainWebp(MediaPath mediaPath) {
        boolean touch = false;
        WebpSource source;
        PoolEntry inputEntry = new PoolEntry(mediaPath.getPath(), WebpSource.class.getName());
        PoolEntry entry;
        int index = indexOfMatch(webpPool, inputEntry);
        if (index != -1) {
            entry = webpPool.get(index);
            source = (WebpSource) entry.source;
            touch = true;
        } else {
            source = new WebpSource(AppContextHolder.context);
            source.setMediaPath(mediaPath);
            inputEntry.setSource(source);
            webpPool.add(inputEntry);
            entry = inputEntry;
        }

        if (touch) {
            entry.retain();
        } else {
            entry.retain();
            if (debug) {
                Log.i("MediaSourcePool", " new webp pool size " + webpPool.size() + " path " + mediaPath.getPath());
            }
        }

        return source;
    }


    /**
     * Shares imagePool with the other metadata kinds. The class name in the key keeps this entry
     * from matching a VideoMetadataSource or AudioMetadataSource for the same path. No file check
     * is made.
     */
    public ImageMetadataSource obtainStaticImage(MediaPath mediaPath) {
        ImageMetadataSource source = null;
        boolean touch = false;
        PoolEntry inputEntry = new PoolEntry(mediaPath.getPath(), ImageMetadataSource.class.getName());
        PoolEntry entry = null;
        for (PoolEntry te : imagePool) {
            if (te.matches(inputEntry)) {
                entry = te;
                touch = true;
                source = (ImageMetadataSource) entry.source;
                break;
            }
        }

        if (!touch) {
            source = new ImageMetadataSource();
            source.setMediaPath(mediaPath);
            inputEntry.setSource(source);
            imagePool.add(inputEntry);
            entry = inputEntry;
        }

        if (touch) {
            entry.retain();
        } else {
            entry.retain();
        }

        return source;
    }


    /**
     * Returns null when the file is missing. Being synchronized, the find-idle-then-retain step
     * cannot give one idle entry to two callers of this method. width and height are used only
     * when creating, so a reused entry keeps the size it was built with.
     */
    public synchronized MediaCodecVideoSource obtainMcVideo(MediaPath mediaPath, int width, int height) {
        if (!(new File(mediaPath.getPath())).exists()) {
            return null;
        }
        MediaCodecVideoSource source = null;
        PoolEntry inputEntry = new PoolEntry(mediaPath.getPath(), MediaCodecVideoSource.class.getName());
        PoolEntry entry = null;
        boolean touch = false;
        for (PoolEntry te : mcPool) {
            if (te.matches(inputEntry) && te.referenceCount == 0) {
                entry = te;
                touch = true;
                source = (MediaCodecVideoSource) entry.source;
                break;
            }
        }

        if (!touch) {
            // paths registered through addMcPath get the fallback source
            boolean isMcInvalid = false;
            // The loop does not break, so with duplicate registrations each match creates another
            // ImageMediaSource2 and the last one is kept.
            for (String path : forcedMcPaths) {
                if (path != null && path.equals(mediaPath.getPath())) {
                    isMcInvalid = true;
                    source = new ImageMediaSource2(width, height);
                }
            }
            if (!isMcInvalid) {
                source = new MediaCodecVideoSource(width, height);
            }
            source.setMediaPath(mediaPath);
            // The entry is keyed by MediaCodecVideoSource's class name even when it holds an
            // ImageMediaSource2, so later lookups for this path find it the same way.
            inputEntry.setSource(source);
            mcPool.add(inputEntry);
            entry = inputEntry;
        }

        if (touch) {
            entry.retain();
            if (debug) {
                Log.i("MediaSourcePool", " get mc pool size " + mcPool.size() + " find " + inputEntry);
            }

        } else {
            entry.retain();
            if (debug) {
                Log.i("MediaSourcePool", " new mc pool size " + mcPool.size() + " path " + mediaPath.getPath());
            }
        }

        return source;
    }

    /**
     * Same idle-only reuse as obtainMcVideo, but with no file check and no fallback source.
     */
    public synchronized VideoFrameSource obtainVideo(MediaPath mediaPath) {
        VideoFrameSource source = null;
        boolean touch = false;
        PoolEntry inputEntry = new PoolEntry(mediaPath.getPath(), VideoFrameSource.class.getName());
        PoolEntry entry = null;
        for (PoolEntry te : videoPool) {
            if (te.matches(inputEntry) && te.referenceCount == 0) {
                entry = te;
                touch = true;
                source = (VideoFrameSource) entry.source;
                break;
            }
        }

        if (!touch) {
            source = new VideoFrameSource();
            source.setMediaPath(mediaPath);
            inputEntry.setSource(source);
            videoPool.add(inputEntry);
            entry = inputEntry;
        }

        if (touch) {
            entry.retain();
            if (debug) {
                Log.i("MediaSourcePool", " get ff video pool size " + videoPool.size() + " find " + inputEntry);
            }

        } else {
            entry.retain();
            if (debug) {
                Log.i("MediaSourcePool", " new ff video pool size " + videoPool.size() + " path " + mediaPath.getPath());
            }
        }

        return source;
    }

    /**
     * Idle-only reuse as in obtainMcVideo; a missing file returns null before any lookup.
     */
    public synchronized AudioSource2 obtainAudio(MediaPath mediaPath) {
        if (!(new File(mediaPath.getPath())).exists()) {
            return null;
        }
        AudioSource2 source = null;
        boolean touch = false;
        PoolEntry inputEntry = new PoolEntry(mediaPath.getPath(), AudioSource2.class.getName());
        PoolEntry entry = null;

        for (PoolEntry te : audioPool) {
            if (te.matches(inputEntry) && te.referenceCount == 0) {
                entry = te;
                touch = true;
                source = (AudioSource2) entry.source;
                break;
            }
        }

        if (!touch) {
            source = new AudioSource2();
            source.setMediaPath(mediaPath);
            inputEntry.setSource(source);
            audioPool.add(inputEntry);
            entry = inputEntry;
        }

        if (touch) {
            entry.retain();
            if (debug) {
                Log.i("MediaSourcePool", " get ff audio pool size " + audioPool.size() + " path " + mediaPath);
            }

        } else {
            entry.retain();
            if (debug) {
                Log.i("MediaSourcePool", " new ff audio pool size " + audioPool.size() + " path " + mediaPath.getPath());
            }
        }

        return source;
    }

    /**
     * AudioMetadataSource entries live in imagePool. The file check runs only when creating, so a
     * cached entry is returned even if its file has since gone; null means nothing was pooled or
     * retained.
     */
    public AudioMetadataSource obtainFrameSource(MediaPath mediaPath) {
        AudioMetadataSource source = null;
        boolean touch = false;
        PoolEntry inputEntry = new PoolEntry(mediaPath.getPath(), AudioMetadataSource.class.getName());
        PoolEntry entry = null;
        for (PoolEntry te : imagePool) {
            if (te.matches(inputEntry)) {
                entry = te;
                touch = true;
                source = (AudioMetadataSource) entry.source;
                break;
            }
        }

        if (!touch) {
            if (!(new File(mediaPath.getPath())).exists()) {
                return null;
            }
            source = new AudioMetadataSource();
            source.setMediaPath(mediaPath);
            inputEntry.setSource(source);
            imagePool.add(inputEntry);
            entry = inputEntry;
        }

        if (touch) {
            entry.retain();
        } else {
            entry.retain();

        }

        return source;
    }

    /**
     * Same as obtainStaticImage but for VideoMetadataSource, with no file check.
     */
    public VideoMetadataSource obtainAnimatedImage(MediaPath mediaPath) {
        VideoMetadataSource source = null;
        boolean touch = false;
        PoolEntry inputEntry = new PoolEntry(mediaPath.getPath(), VideoMetadataSource.class.getName());
        PoolEntry entry = null;
        for (PoolEntry te : imagePool) {
            if (te.matches(inputEntry)) {
                entry = te;
                touch = true;
                source = (VideoMetadataSource) entry.source;
                break;
            }
        }

        if (!touch) {
            source = new VideoMetadataSource();
            source.setMediaPath(mediaPath);
            inputEntry.setSource(source);
            imagePool.add(inputEntry);
            entry = inputEntry;
        }

        if (touch) {
            entry.retain();
        } else {
            entry.retain();

        }

        return source;
    }


    /**
     * One pooled source with its lookup key and usage count. referenceCount is a plain int that
     * retain and release change without any locking of their own.
     */
    private static class PoolEntry {
        String mediaPath;
        /**
         * Holds Class.getName(), the fully qualified name passed by the obtain methods.
         */
        String simpleName;
        MediaObject source;
        int referenceCount;

        public PoolEntry(String mediaPath, String simpleName) {
            this.mediaPath = mediaPath;
            this.simpleName = simpleName;
        }

        public int retain() {
            return ++referenceCount;
        }

        public int release() {
            return --referenceCount;
        }

        /**
         * False whenever this entry's own path or name is null, so such an entry is never reused;
         * a null field on other simply fails equals.
         */
        public boolean matches(PoolEntry other) {
            return mediaPath != null && simpleName != null &&
                    mediaPath.equals(other.mediaPath) && simpleName.equals(other.simpleName);
        }

        public void setSource(MediaObject source) {
            this.source = source;
        }

        @Override
        public String toString() {
            return "{" +
                    ", simpleName='" + simpleName + '\'' +
                    ", referenceCount=" + referenceCount +
                    ", mediaPath='" + mediaPath + '\'' +
                    '}';
        }
    }
}
