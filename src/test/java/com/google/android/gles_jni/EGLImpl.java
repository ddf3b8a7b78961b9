/*
 * Stand-in for the device's EGL 1.0 (com.google.android.gles_jni.EGLImpl, native, which the JVM of
 * the host cannot load). By default this host has no EGL display, as callers expect here: the
 * display does not initialize. A test that plays the GL host sets the system property "host.egl"
 * to true (a property: the JVM's loader, not Robolectric's, holds this class): then a display, a
 * config, a context and surfaces take every call, and the context's GL does nothing, as GLES20
 * does under Robolectric.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    public static final String HOST_EGL = "host.egl";

    private static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);

    private static boolean hasDisplay() {
        return Boolean.getBoolean(HOST_EGL);
    }

    public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
        if (configs != null && size > 0) {
            configs[0] = new EGLConfig() {
            };
        }
        count[0] = 1;
        return hasDisplay();
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
        return hasDisplay();
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
        return hasDisplay() ? new EGLContextImpl(1) : EGL_NO_CONTEXT;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) {
        return hasDisplay() ? new EGLSurfaceImpl(1) : EGL_NO_SURFACE;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes) {
        return eglCreatePbufferSurface(display, config, attributes);
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
        return eglCreatePbufferSurface(display, config, attributes);
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return hasDisplay();
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return hasDisplay();
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        return hasDisplay();
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        return eglChooseConfig(display, null, configs, size, count);
    }

    public EGLContext eglGetCurrentContext() {
        return EGL_NO_CONTEXT;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return EGL_NO_DISPLAY;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return EGL_NO_SURFACE;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return hasDisplay() ? DISPLAY : EGL_NO_DISPLAY;
    }

    public int eglGetError() {
        return hasDisplay() ? EGL_SUCCESS : EGL_NOT_INITIALIZED;
    }

    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        return hasDisplay();
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return hasDisplay();
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return hasDisplay();
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return "";
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return hasDisplay();
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return hasDisplay();
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
