/*
 * Keeps a process-wide, reference-counted pool of GLFrameBuffer objects so that buffers of one
 * size are reused instead of recreated. getFrameBuffer hands out an idle entry of matching size or
 * creates a new one with count 1. freeFrameBuffer only lowers the count and leaves the buffer
 * pooled. recycleUnused later deletes the GL objects of entries whose count is zero or below. The
 * list-touching methods lock both the pool and the entry list.
 */
package app.media.frame;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameBufferPool {
    private static FrameBufferPool instance;
    boolean debugEnabled = false;
    /**
     * Copy-on-write list, so a loop over it never sees changes made during the loop.
     */
    private final List entries = new CopyOnWriteArrayList();
    private String tag;

    private FrameBufferPool() {
    }

    public static FrameBufferPool getInstance() {
        if (instance == null) {
            instance = new FrameBufferPool();
        }
        return instance;
    }

    /**
     * Entries are removed from the list first and their GL objects are released afterwards; a
     * count below zero, as from freeing one buffer twice, also counts as idle.
     */
    public synchronized void recycleUnused() {
        synchronized (entries) {
            List<PoolEntry> removeEntries = new ArrayList();
            for (PoolEntry e : (CopyOnWriteArrayList<PoolEntry>) entries) {
                if (e.referenceCount <= 0) {
                    removeEntries.add(e);
                }
            }
            entries.removeAll(removeEntries);

            for (PoolEntry e : removeEntries) {
                e.frameBuffer.release();
            }
        }
    }

    /**
     * Drops every entry from the pool, but deletes GL objects only when the calling thread's name
     * equals the tag from setTag; on any other thread the buffers are just dropped.
     */
    public synchronized void releaseAllOnCurrentThread() {
        synchronized (entries) {
            List<PoolEntry> removeEntries = new ArrayList(entries);

            entries.clear();

            for (PoolEntry e : removeEntries) {
                if (Thread.currentThread().getName().equals(tag)) {
                    e.frameBuffer.release();
                }
            }
        }
    }

    /**
     * Matches by identity and lowers the count of the first matching entry only; a buffer the pool
     * never handed out is ignored.
     */
    public synchronized void freeFrameBuffer(GLFrameBuffer frameBuffer) {
        synchronized (entries) {
            for (int i = 0; i < entries.size(); ++i) {
                PoolEntry entry = (PoolEntry) entries.get(i);
                if (entry.frameBuffer == frameBuffer) {
                    entry.release();
                    if (debugEnabled) {
                        Log.i("FrameBufferPool", "in freeFrameBuffer " + entry);
                    }
                    break;
                }
            }

        }
    }

    public synchronized GLFrameBuffer getFrameBuffer(int width, int height) {
        if (debugEnabled) {
            Log.i("FrameBufferPool", " getGLFrameBuffer " + width + "x" + height + " pool size " + entries.size());
        }

        synchronized (entries) {
            GLFrameBuffer outputFramebuffer = null;
            // Probe entry used for matching, which joins the pool only when no idle match exists;
            // simpleName is always the GLFrameBuffer class name here, so matching comes down to
            // width and height.
            PoolEntry entry = new PoolEntry(width, height, GLFrameBuffer.class.getName());

            boolean returnedFrameBuffer = false;
            for (PoolEntry e : (CopyOnWriteArrayList<PoolEntry>) entries) {
                // Only entries with a count of exactly 0 are reused; e.g. two requests for
                // 720x1280 with no free in between give two distinct buffers, while a free
                // followed by a request returns the freed one.
                if (e.matches(entry) && e.referenceCount == 0) {
                    outputFramebuffer = e.frameBuffer;
                    e.retain();
                    returnedFrameBuffer = true;

                    if (debugEnabled) {
                        Log.i("FrameBufferPool", " return " + e);
                    }

                    break;
                }
            }

            if (!returnedFrameBuffer) {
                outputFramebuffer = new GLFrameBuffer(width, height);

                entry.frameBuffer = outputFramebuffer;
                entries.add(entry);
                entry.retain();

                if (debugEnabled) {
                    Log.i("FrameBufferPool", "### new " + entry + " thread name:" + Thread.currentThread().getName());
                }
            }

            return outputFramebuffer;
        }
    }

    /**
     * Name of the thread on which releaseAllOnCurrentThread deletes GL objects.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Bookkeeping for one pooled buffer: its size, the type name used in matching, and how many
     * callers currently hold it.
     */
    private static class PoolEntry {
        GLFrameBuffer frameBuffer;
        int referenceCount;
        String simpleName;
        int width;
        int height;

        public PoolEntry(int width, int height, String simpleName) {
            this.width = width;
            this.height = height;
            this.simpleName = simpleName;
        }

        public int retain() {
            return ++this.referenceCount;
        }

        public int release() {
            return --this.referenceCount;
        }

        public boolean matches(PoolEntry other) {
            return other.width == this.width && other.height == this.height && this.simpleName.equals(other.simpleName);
        }

        public String toString() {
            return "{frameBuffer=" + this.frameBuffer + ", referenceCount=" + this.referenceCount + ", simpleName='" + this.simpleName + '\'' + ", width=" + this.width + ", height=" + this.height + '}';
        }
    }
}
