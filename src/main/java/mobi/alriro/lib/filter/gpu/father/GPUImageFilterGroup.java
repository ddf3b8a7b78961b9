/*
 * updateMergedFilters builds a flat list from mFilters by descending into nested groups, and that
 * flat list is what gets drawn and given frame buffers. onInit and onDestroy walk only the direct
 * children, which initialise or destroy their own children in turn. onOutputSizeChanged forwards
 * the size and creates one frame buffer and texture for each flat filter except the last. onDraw
 * chains the flat filters so each pass samples the texture written by the pass before it.
 */
package mobi.alriro.lib.filter.gpu.father;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.util.Rotation;
import mobi.alriro.lib.filter.gpu.util.TextureRotationUtil;

/**
 * Runs its filters one after another: each but the last draws into a frame buffer whose texture
 * feeds the next one; the last draws to the current target. Nested groups are flattened.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Direct children as given; a nested group stays a single entry here.
     */
    protected List<GPUImageFilter> mFilters;
    /**
     * Flattened drawing order. Changes inside a nested group appear here only after this group's
     * updateMergedFilters runs again.
     */
    protected List<GPUImageFilter> mMergedFilters;
    /**
     * One for each flat filter except the last. Null until a size is known, and null again after
     * the buffers are destroyed.
     */
    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;

    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;
    private final FloatBuffer mGLTextureFlipBuffer;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters;
        if (mFilters == null) {
            mFilters = new ArrayList<>();
        }
        updateMergedFilters();
        mGLCubeBuffer = toBuffer(CUBE);
        mGLTextureBuffer = toBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
        // Vertically flipped coordinates, used by the last pass when the number of passes is even.
        mGLTextureFlipBuffer = toBuffer(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true));
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Null is ignored. The new filter is not initialised here, and no frame buffers are resized;
     * that happens only in onInit and onOutputSizeChanged.
     */
    public void addFilter(GPUImageFilter aFilter) {
        if (aFilter == null) {
            return;
        }
        mFilters.add(aFilter);
        updateMergedFilters();
    }

    @Override
    public void onInit() {
        super.onInit();
        // Each child builds its own program. The group's own program comes from super.onInit with
        // the pass-through shaders of the no-argument base constructor.
        for (GPUImageFilter filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        // Frame buffers go first, then each child deletes its program. destroy has already deleted
        // the group's own program before this runs.
        destroyFramebuffers();
        for (GPUImageFilter filter : mFilters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    private void destroyFramebuffers() {
        if (mFrameBufferTextures != null) {
            // The arrays are set to null after deletion, so a second call does nothing.
            GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // The old buffers are freed before new ones are made at the new size.
        if (mFrameBuffers != null) {
            destroyFramebuffers();
        }
        for (GPUImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }

        // Worked example: three flat filters need two frame buffers, for passes 0 and 1. One
        // filter gives empty arrays, which are still non-null, so onDraw goes ahead. An empty list
        // leaves the arrays null.
        if (mMergedFilters != null && mMergedFilters.size() > 0) {
            int size = mMergedFilters.size() - 1;
            mFrameBuffers = new int[size];
            mFrameBufferTextures = new int[size];
            for (int i = 0; i < size; i++) {
                GLES20.glGenFramebuffers(1, mFrameBuffers, i);
                GLES20.glGenTextures(1, mFrameBufferTextures, i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i]);
                // Null data only reserves width x height RGBA storage.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // Linear filtering needs no mipmaps, so the texture is complete. Edge clamping is
                // also what GLES 2.0 requires for sizes that are not powers of two.
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i], 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                // Binding 0 restores the default frame buffer, so later setup and draws are not
                // redirected into this one.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        GLES20.glUseProgram(getProgram());
        runPendingOnDrawTasks();
        // Returns without drawing until onOutputSizeChanged has made the arrays, although the
        // queued uniform writes have already run.
        if (!isInitialized() || mFrameBuffers == null || mFrameBufferTextures == null
                || mMergedFilters == null) {
            return;
        }
        int size = mMergedFilters.size();
        int previousTexture = textureId;
        for (int i = 0; i < size; i++) {
            GPUImageFilter filter = mMergedFilters.get(i);
            // Every pass but the last renders into its own frame buffer. The last one draws into
            // whatever target was bound when the group was called.
            boolean isNotLast = i < size - 1;
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            }
            if (i == 0) {
                // The first pass uses the caller's geometry and texture coordinates, so the
                // renderer's rotation and flips apply only there.
                filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
            } else if (i == size - 1) {
                // Worked example: with two passes the last filter gets the flipped coordinates,
                // with three the plain ones. Only the parity of the count decides which.
                filter.onDraw(previousTexture, mGLCubeBuffer,
                        (size % 2 == 0) ? mGLTextureFlipBuffer : mGLTextureBuffer);
            } else {
                filter.onDraw(previousTexture, mGLCubeBuffer, mGLTextureBuffer);
            }
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // The texture just written becomes the input of the next pass.
                previousTexture = mFrameBufferTextures[i];
            }
        }
    }

    /**
     * The strength goes to every filter of the group.
     */
    @Override
    public void setMix(float mix) {
        // Entries for nested groups are not visited here, but their leaf filters are, since the
        // flat list holds them. Filters added later keep their own strength.
        super.setMix(mix);
        if (mMergedFilters != null) {
            for (GPUImageFilter filter : mMergedFilters) {
                filter.setMix(mix);
            }
        }
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    public List<GPUImageFilter> getMergedFilters() {
        return mMergedFilters;
    }

    /**
     * Called from the constructor and from addFilter. Nested groups are rebuilt first so their
     * flat lists are current, and empty ones add nothing.
     */
    public void updateMergedFilters() {
        if (mFilters == null) {
            return;
        }
        if (mMergedFilters == null) {
            mMergedFilters = new ArrayList<>();
        } else {
            mMergedFilters.clear();
        }
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUImageFilterGroup) {
                ((GPUImageFilterGroup) filter).updateMergedFilters();
                List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getMergedFilters();
                if (filters == null || filters.isEmpty()) {
                    continue;
                }
                mMergedFilters.addAll(filters);
                continue;
            }
            mMergedFilters.add(filter);
        }
    }
}
