/*
 * Holds the shared state of a GL texture: its size, GL id, readiness, and two timestamps that tell
 * whether new content has arrived since the last frame. Subclasses supply createTexture, flush and
 * destroy, and updateFrame calls them in that order.
 */
package app.media.frame;

import android.opengl.GLES20;

public abstract class BaseTexture {
    /**
     * Static counter shared by every subclass, so each new instance of any subclass gets the next
     * index.
     */
    protected static int instanceCount;
    protected int width;
    protected int height;
    protected int index;
    protected int textureId = -1;
    protected boolean ready;
    protected int filterMode = GLES20.GL_LINEAR;
    protected long timestamp = -1;
    protected long lastTimestamp = -2;
    private boolean released = false;

    protected BaseTexture(int width, int height) {
        this.width = width;
        this.height = height;
        index = instanceCount++;
    }

    public void release() {
        released = true;
        textureId = -1;
        width = 0;
        height = 0;
        ready = false;
        reset();
    }

    /**
     * Sets lastTimestamp one below timestamp so that isUpdated reports true again; e.g. timestamp
     * 100 gives lastTimestamp 99.
     */
    public void invalidate() {
        lastTimestamp = timestamp - 1;
    }

    public int getIndex() {
        return index;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getTextureId() {
        return textureId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isUpdated() {
        return timestamp != -1 && lastTimestamp != timestamp;
    }

    /**
     * Timestamp -1 means no frame, so isUpdated returns false after a reset.
     */
    protected void reset() {
        lastTimestamp = -2;
        timestamp = -1;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public abstract boolean createTexture();

    protected abstract void flush();

    public abstract void destroy();

    /**
     * createTexture runs only while not ready; a freshly created texture is reset, while an
     * existing one marks its current timestamp as consumed.
     */
    public void updateFrame() {
        boolean created = !isReady() && createTexture();

        flush();

        if (created) {
            reset();
        } else {
            lastTimestamp = timestamp;
        }
    }

    public String toString() {
        return getClass().getSimpleName() + " textureID:" + textureId + " size:" + width + "x" + height;
    }

}
