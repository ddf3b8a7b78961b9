/*
 * Owns the GL programs that draw a single layer, a two-texture transition, a filter pass and a
 * mask or blend pass. draw picks a program by texture type and applies the optional aspect-fit
 * transform, scissor box, background color and alpha from RenderParams. drawBlend takes a cached
 * BlendProgram or MaskProgram from programs, while drawFilter and drawTransition hand the work to
 * the FilterManager's current filter. applyAspectFit sets the transform that later draw calls
 * multiply in, and release frees every program this renderer built.
 */
package app.render;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;

import app.media.frame.BaseTexture;
import app.media.frame.GLFrameBuffer;
import app.media.frame.OesTexture;
import app.media.frame.SurfaceCanvasTexture;
import app.media.frame.YuvTexture;

import app.filter2.BaseTextureDrawer;
import app.filter2.FilterManager;
import app.filter2.RenderParams;

import gl.programs.BlendProgram;
import gl.programs.ColorProgram;
import gl.programs.GlProgram;
import gl.programs.MaskProgram;
import gl.programs.SamplerProgram;
import gl.programs.Yuv420pProgram;

/**
 * 滤镜渲染器
 * 1. draw drawTransition 绘制图层
 * 2. drawFilter 绘制滤镜
 * 3. drawBlend 绘制混合层
 */
public class FilterRenderer {

    /**
     * Used by draw for OesTexture and SurfaceCanvasTexture sources; built with true, unlike
     * mixProgram.
     */
    private SamplerProgram plainProgram;
    /**
     * Fallback program in draw for any texture that is neither OES, surface canvas nor YUV.
     */
    private SamplerProgram mixProgram;
    /**
     * Draws YuvTexture sources from their three plane textures.
     */
    private Yuv420pProgram transitionProgram;
    /**
     * Set to identity in the constructor and passed as the texture matrix on every drawBlend call.
     */
    private float[] matrix = new float[16];
    /**
     * Only applyAspectFit sets this. It sets a scale when the aspects differ and resets it to
     * null when they match.
     */
    private float[] transform;
    /**
     * Cache of blend and mask programs reused across drawBlend calls; guarded by its own monitor
     * in obtainProgram and emptied by release.
     */
    private final List<BlendProgram> programs;


    /**
     * 构造函数
     */
    public FilterRenderer() {
        plainProgram = new SamplerProgram(true);
        plainProgram.initProgram();

        mixProgram = new SamplerProgram(false);
        mixProgram.initProgram();

        transitionProgram = new Yuv420pProgram();
        transitionProgram.initProgram();

        programs = new ArrayList<>();
        Matrix.setIdentityM(matrix, 0);
    }

    /**
     * 选择渲染程序
     */
    private BlendProgram obtainProgram(RenderParams params) {
        GLBlendMode mode = params.getBlendMode();
        synchronized (programs) {
            BlendProgram prog = null;
            for (BlendProgram p : programs) {
                // A MaskProgram matches whenever params is enabled; any other program matches only
                // when params is disabled and its blend mode equals the requested one. The first
                // match wins, and no match leaves prog null.
                boolean flag = p instanceof MaskProgram ? params.isEnabled() : !params.isEnabled() && p.getBlendMode() == mode;
                if (flag) {
                    prog = p;
                }
                if (prog != null) {
                    break;
                }
            }
            // A matched but released program is dropped and replaced, like a missing one, with a
            // freshly initialized program of the kind params asks for, so the returned program is
            // never a released one.
            if (prog == null || prog.isReleased()) {
                if (prog != null) {
                    programs.remove(prog);
                }
                boolean finalRot = params.isEnabled();
                if (finalRot) {
                    prog = new MaskProgram();
                } else {
                    prog = new BlendProgram(mode);
                }
                prog.initProgram();
                programs.add(prog);
            }
            // Reverse is set again on every call because the one cached mask program is shared by
            // all callers.
            if (prog instanceof MaskProgram) {
                ((MaskProgram)prog).setReverse(params.isActive());
            }
             return prog;
        }
    }

    private void setTransform(float[] t) {
        transform = t;
    }

    /**
     * 释放 gl
     */
    public void release() {
        if (null != this.plainProgram) {
            this.plainProgram.release();
        }

        if (null != this.mixProgram) {
            this.mixProgram.release();
        }

        if (null != this.transitionProgram) {
            this.transitionProgram.release();
        }

        if (null != this.programs) {

            for (GlProgram mask : this.programs) {
                mask.release();
            }
            this.programs.clear();
        }
    }

    /**
     * 制定的颜色 清除
     * @param r 0-1
     */
    public void clearBackground(float r, float g, float b, float a) {
        GLES20.glClearColor(r, g, b, a);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * 绘制
     */
    public void draw(BaseTextureDrawer drawer, RenderParams params) {
        BaseTexture texture = drawer.getFilter();
        FloatBuffer verBuf = drawer.getVertexBuffer();
        FloatBuffer texBuf = drawer.getTextureBuffer();
        int rot = drawer.getStride();
        float[] mvp = drawer.getMvpMatrix();
        float[] texMtx = drawer.getTextureMatrix();
        // The aspect-fit scale is premultiplied onto the MVP (transform × mvp) and the product is
        // copied back into the mvp array.
        if (transform != null) {
            float[] result = new float[16];
            Matrix.multiplyMM(result, 0, transform, 0, mvp, 0);
            System.arraycopy(result, 0, mvp, 0, 16);
        }
        // For YUV input the plane textures are bound first, and the frame's own transform is
        // multiplied on the left of the already fitted MVP.
        boolean isYuv = texture instanceof YuvTexture;
        if (isYuv) {
            YuvTexture yuv = (YuvTexture) texture;
            this.transitionProgram.setTextureIds(yuv.getYTexture(), yuv.getUTexture(), yuv.getVTexture());
            float[] yuvMvp = new float[16];
            Matrix.multiplyMM(yuvMvp, 0, yuv.getTransformMatrix(), 0, mvp, 0);
            System.arraycopy(yuvMvp, 0, mvp, 0, 16);
        }

        // OES and surface-canvas sources use plainProgram, YUV uses transitionProgram, and every
        // other texture keeps mixProgram.
        ColorProgram draw = mixProgram;
        if (texture instanceof OesTexture || texture instanceof SurfaceCanvasTexture) {
            draw = plainProgram;
        } else if (isYuv) {
            draw = transitionProgram;
        }

        int[] colorTable = params != null ? params.getColorTable() : null;
        float[] rgba = params != null ? params.getRgba() : null;
        // The table is read as left, bottom, right, top in pixels; e.g. {10, 20, 110, 220} gives a
        // box at (10, 20) sized 100×200. A table of any other length skips the scissor.
        if (null != colorTable && colorTable.length == 4) {
            //触发 Scissor test,需要满足两个条件：1 glEnable 时候； 2 Scissor 的 region 小于视口的大小
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            int x = colorTable[0];
            int y = colorTable[1];
            int w = colorTable[2];
            int h = colorTable[3];
            GLES20.glScissor(x, y, w - x, h - y);
        }

        // The background color first clears the bound target and is then passed to the program as
        // its mix color.
        if (rgba != null) {
            GLES20.glClearColor(rgba[0], rgba[1], rgba[2], rgba[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            //直接在Program的片元传入背景色
            draw.setMixColor(rgba[0], rgba[1], rgba[2], rgba[3]);
        }
        if (params != null) {
            draw.setAlpha(params.getAlpha());
        }

        draw.draw(texture.getTextureId(), verBuf, texBuf, rot, mvp, texMtx);

        // Runs for any non-null table, including one that never enabled the test; disabling a
        // capability that is already off has no effect in GL.
        if (null != colorTable) {
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }

        // The mix color is zeroed because the same program object serves later draws that may pass
        // no color.
        if (rgba != null) {
            draw.setMixColor(0, 0, 0, 0);
        }
    }

    /**
     * 滤镜转场特效，两个纹理需要叠加
     *
     * @param filterManager 滤镜管理器
     */
    public void drawTransition(BaseTextureDrawer prevTexture, BaseTextureDrawer drawer, FilterManager filterManager) {
        BaseTexture currentTexture = prevTexture.getFilter();
        BaseTexture nextTexture = drawer.getFilter();
        FloatBuffer verBuf = prevTexture.getVertexBuffer();
        FloatBuffer coBuf1 = prevTexture.getTextureBuffer();
        FloatBuffer coBuf2 = drawer.getTextureBuffer();

        // Only a GPUImageTransitionFilter is drawn; any other current filter, or none, leaves the
        // target untouched.
        GPUImageFilter filter = filterManager.getCurrentFilter();
        if (filter instanceof GPUImageTransitionFilter) {
            GPUImageTransitionFilter transitionFilter = (GPUImageTransitionFilter) filter;
            // 将变换矩阵上下翻转

            float[] mat = prevTexture.getMvpMatrix();
            // The scale is applied in place to the array from getMvpMatrix; the previous drawer
            // supplies the vertices, and both drawers supply texture coordinates.
            Matrix.scaleM(mat, 0, 1, -1, 1);
            transitionFilter.setTransform(mat);
            transitionFilter.onDraw(currentTexture.getTextureId(), verBuf, coBuf1, nextTexture.getTextureId(), coBuf2);
        }
    }

    /**
     * 绘制滤镜
     *
     * @param input         输入纹理
     * @param params        滤镜参数
     */
    public void drawFilter(GLFrameBuffer input, FilterManager filterManager, RenderParams params) {
        GPUImageFilter filter = filterManager.getCurrentFilter();
        // With no current filter nothing is drawn. params must be non-null here, since its alpha
        // sets the filter's mix.
        if (filter != null) {
            BaseTexture texture = input.getTexture();
            filter.setMix(params.getAlpha());
            // The output size follows the input texture, so the filter renders at the source
            // resolution.
            filter.onOutputSizeChanged(texture.getWidth(), texture.getHeight());

            filter.onDraw(texture.getTextureId(), input.getVertexBuffer(), input.getRotatedTextureBuffer());
        }
    }

    // 与主纹理融合
    public void drawBlend(GLFrameBuffer featherFrame, GLFrameBuffer maskFrame, RenderParams params) {
        BaseTexture ft = featherFrame.getTexture();
        BaseTexture mk = maskFrame.getTexture();
        // featherFrame supplies the main texture and maskFrame's texture goes in as the program's
        // second texture, with the params alpha as the mix percentage.
        BlendProgram program = obtainProgram(params);
        program.setTextureId(mk.getTextureId());
        program.setMixturePercent(params.getAlpha());
        program.draw(ft.getTextureId(), featherFrame.getVertexBuffer(), featherFrame.getRotatedTextureBuffer(),
                4, featherFrame.getTransformMatrix(), matrix);
    }

    /**
     * 根据 画布的宽度和尺寸，来伸缩机型还是绘制
     */
    public void applyAspectFit(VertexShape shape, int canvasWidth, int canvasHeight) {

        float videoAspect = shape.getComputedAspectRatio();
        float canvasAspect = (float) canvasWidth / (float) canvasHeight;

        //当，当前画布的宽高比，和视频的宽高比不一致时，此时需要处理画布的黑边
        float diff = videoAspect - canvasAspect;
        // Aspects within 0.001 count as equal and clear the transform; e.g. 1920×1080 and 1280×720
        // both give about 1.7778.
        if (Math.abs(diff) > 0.001) {
            PointF videoSize = VertexShape.fitToCanvas(shape.getVertexWidth(), shape.getVertexHeight());
            PointF canvasSize = VertexShape.fitToCanvas(canvasWidth, canvasHeight);
            float[] t = new float[16];
            Matrix.setIdentityM(t, 0);

            // A wider video is scaled on Y by the ratio of the fitted canvas and video heights, a
            // narrower one on X by the ratio of the widths; e.g. a 16:9 video on a 1:1 canvas
            // takes the Y branch.
            if (videoAspect > canvasAspect) {
                Matrix.scaleM(t, 0, 1, canvasSize.y / videoSize.y, 1);
            } else {
                Matrix.scaleM(t, 0, canvasSize.x / videoSize.x, 1, 1);
            }
            setTransform(t);
        } else {
            setTransform(null);
        }
    }
}
