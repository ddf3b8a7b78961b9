/*
 * Renders offscreen and reads the result back as a Bitmap. The constructor sets up EGL, picks an
 * RGBA8888 ES 2 config, creates a context and a pbuffer of the requested size, and makes both
 * current on the calling thread. setRenderer runs the renderer's surface callbacks at once,
 * getBitmap draws and converts the pixels, and destroy releases the EGL objects. All GL work
 * therefore happens on the constructing thread.
 */
package mobi.alriro.lib.filter.gpu.util;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import static javax.microedition.khronos.egl.EGL10.EGL_ALPHA_SIZE;
import static javax.microedition.khronos.egl.EGL10.EGL_BLUE_SIZE;
import static javax.microedition.khronos.egl.EGL10.EGL_DEPTH_SIZE;
import static javax.microedition.khronos.egl.EGL10.EGL_GREEN_SIZE;
import static javax.microedition.khronos.egl.EGL10.EGL_HEIGHT;
import static javax.microedition.khronos.egl.EGL10.EGL_NONE;
import static javax.microedition.khronos.egl.EGL10.EGL_RED_SIZE;
import static javax.microedition.khronos.egl.EGL10.EGL_STENCIL_SIZE;
import static javax.microedition.khronos.egl.EGL10.EGL_WIDTH;

/**
 * An offscreen EGL pbuffer of the given size with its own GL context, current on the calling
 * thread: a renderer set on it draws once per getBitmap and the pixels are read back.
 * Throws IllegalStateException when EGL has no display or config.
 */
public class PixelBuffer {
    /**
     * Attribute keys and bit for requesting an ES 2 context and config, which the EGL10 interface
     * imported here does not declare.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_RENDERABLE_TYPE = 0x3040;

    private GLSurfaceView.Renderer renderer;
    private final int width;
    private final int height;
    private final EGL10 egl10;
    private final EGLDisplay eglDisplay;
    private final EGLContext eglContext;
    private final EGLSurface eglSurface;
    private final GL10 gl10;

    public PixelBuffer(final int width, final int height) {
        this.width = width;
        this.height = height;
        int[] version = new int[2];
        // Pbuffer attributes: its size in pixels, ended by EGL_NONE.
        int[] attribList = new int[]{EGL_WIDTH, this.width, EGL_HEIGHT, this.height, EGL_NONE};

        egl10 = (EGL10) EGLContext.getEGL();
        eglDisplay = egl10 == null ? null : egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // A null egl10 leaves eglDisplay null, so both a missing EGL and a failed initialise end
        // in the exception; version receives the major and minor numbers.
        if (eglDisplay == null || !egl10.eglInitialize(eglDisplay, version)) {
            throw new IllegalStateException("no EGL display");
        }
        EGLConfig eglConfig = chooseConfig();
        // Requests an ES 2 context that shares objects with no other context.
        int[] contextAttribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        eglContext = egl10.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
        eglSurface = egl10.eglCreatePbufferSurface(eglDisplay, eglConfig, attribList);
        // Binds context and surface to the calling thread; setRenderer, getBitmap and destroy
        // issue GL calls and must run on that same thread.
        egl10.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        gl10 = (GL10) eglContext.getGL();
    }

    public void setRenderer(final GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        // The renderer's setup runs immediately: onSurfaceCreated with no config, then
        // onSurfaceChanged at the buffer size. The renderer must not be null.
        this.renderer.onSurfaceCreated(gl10, null);
        this.renderer.onSurfaceChanged(gl10, width, height);
    }

    public Bitmap getBitmap() {
        if (renderer == null) {
            return null;
        }
        // Two frames are drawn before the read-back; the pixels left by the second are what is
        // returned.
        renderer.onDrawFrame(gl10);
        renderer.onDrawFrame(gl10);
        return convertToBitmap();
    }

    public void destroy() {
        if (renderer != null) {
            // One more frame is drawn before the context is released.
            renderer.onDrawFrame(gl10);
        }
        // Unbinds before destroying surface and context, then terminates the display; the object
        // cannot be used afterwards.
        egl10.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl10.eglDestroySurface(eglDisplay, eglSurface);
        egl10.eglDestroyContext(eglDisplay, eglContext);
        egl10.eglTerminate(eglDisplay);
    }

    private EGLConfig chooseConfig() {
        int[] attribList = new int[]{
                EGL_DEPTH_SIZE, 0,
                EGL_STENCIL_SIZE, 0,
                EGL_RED_SIZE, 8,
                EGL_GREEN_SIZE, 8,
                EGL_BLUE_SIZE, 8,
                EGL_ALPHA_SIZE, 8,
                EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL_NONE
        };
        int[] numConfig = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // Only the first matching config is requested; a failed call or zero matches throws.
        if (!egl10.eglChooseConfig(eglDisplay, attribList, configs, 1, numConfig) || numConfig[0] == 0) {
            throw new IllegalStateException("no EGL config");
        }
        return configs[0];
    }

    /**
     * GL rows run bottom-up and pixels are RGBA; the bitmap wants top-down ARGB.
     */
    private Bitmap convertToBitmap() {
        int[] iat = new int[width * height];
        IntBuffer ib = IntBuffer.allocate(width * height);
        // Reads the whole buffer as RGBA bytes. On a little-endian device each int then holds A,
        // B, G, R from high byte to low.
        gl10.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
        int[] ia = ib.array();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixel = ia[i * width + j];
                int red = pixel & 0xff;
                int blue = (pixel >> 16) & 0xff;
                // Swaps red and blue while keeping alpha and green, so 0xFF3366CC becomes
                // 0xFFCC6633. Row i lands at row height-i-1; with height 4, GL's bottom row 0
                // becomes bitmap row 3, the last.
                iat[(height - i - 1) * width + j] = (pixel & 0xff00ff00) | (red << 16) | blue;
            }
        }
        return Bitmap.createBitmap(iat, width, height, Bitmap.Config.ARGB_8888);
    }
}
