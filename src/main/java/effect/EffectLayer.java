/*
 * Groups DrawEffects that share one transform matrix and one mask frame, and runs their per-frame
 * work on a background queue or inline. process first builds a common outline path when any effect
 * asks for one and gives it to every effect through setPath. It then passes the raw bytes to each
 * effect and finally signals the done listener. updateTransform rewrites the shared matrix in
 * place, and every added effect holds that same object, so the change reaches all renderers on
 * their next process.
 */
package effect;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;

import utils.BackgroundTaskQueue;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class EffectLayer {
    private List<DrawEffect> effects = new ArrayList<>();
    private boolean removeBackground;
    private boolean needsPath;
    private Matrix transform = new Matrix();
    /**
     * The aspect ratio last applied by updateTransform; it starts at 1.
     */
    private float scale = 1f;
    private BackgroundTaskQueue worker;
    private GPUFilterType filterType;
    /**
     * The dilation radius for the shared path; 0 skips dilation.
     */
    private int erodeSize = 0;
    private String name;
    private boolean runSync;
    private int bgColor = Color.parseColor("#eaeaea");

    private ProcessedListener doneListener;


    /**
     * Passes the layer's own matrix instance, so effects added before or after updateTransform all
     * follow later changes.
     */
    public EffectLayer addEffect(DrawEffect effect) {
        effects.add(effect);
        if (effect.needsPath()) {
            needsPath = true;
        }
        effect.applyMatrix(transform);
        return this;
    }

    public int getBgColor() {
        return bgColor;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    protected BackgroundTaskQueue getWorker() {
        // Created on the first asynchronous run; a layer that always runs synchronously never
        // creates one.
        if (worker == null) {
            worker = new BackgroundTaskQueue();
        }
        return worker;
    }


    public String getName() {
        return name;
    }


    public List<DrawEffect> getEffects() {
        return effects;
    }

    public boolean needsPathData() {
        return needsPath;
    }

    public boolean isBackgroundRemoved() {
        return removeBackground;
    }


    public void runOnWorker(Runnable runnable) {
        if (runSync) {
            runnable.run();
            return;
        }
        getWorker().runOnWorker(runnable);
    }


    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;

        for (DrawEffect e : effects) {
            DrawEffect.Renderer renderer = e.getRenderer();
            // Only path renderers take a colour; blur renderers keep their black fill.
            if (renderer instanceof DrawEffect.PathRenderer) {
                ((DrawEffect.PathRenderer) renderer).setColor(bgColor);
            }
        }
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public interface ProcessedListener {
        void onProcessed();
    }


    public void setDoneListener(ProcessedListener doneListener) {
        this.doneListener = doneListener;
    }

    public void setErodeSize(int erodeSize) {
        this.erodeSize = erodeSize;
    }

    public void setRunSync(boolean runSync) {
        this.runSync = runSync;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void markRemoveBackground() {
        this.removeBackground = true;
    }

    public void applyGpuFilter(GPUImageFilter filter) {

    }

    public void process(byte[] data, int wid, int hei) {
        // An empty frame is dropped without a listener call.
        if (data.length == 0) {
            return;
        }

        Runnable runnable = () -> {
            if (needsPathData()) {
                // dilate returns a new array or the untouched input, so the bytes passed to
                // processBytes below are never dilated.
                byte[] temp = data;
                if (erodeSize != 0) {
                    temp = ContourUtils.dilate(temp, wid, hei, erodeSize);
                }
                List<float[]> brightPoints = ContourUtils.findBrightPoints(temp, wid, hei);
                // When no bright points are found no path is sent, and the renderers keep the path
                // from an earlier frame.
                if (brightPoints.size() > 0) {
                    List<float[]> list = PointPathBuilder.resamplePoints(brightPoints, 30.0);//　点数量
                    Path path = PointPathBuilder.buildPath(list, true, 30f);
                    if (transform != null) {
                        path.transform(transform);
                    }
                    for (DrawEffect item : effects) {
                        // Every effect receives the same list and the same Path object.
                        item.setPath(list, path);
                    }
                }
            }
            for (DrawEffect item : effects) {
                item.processBytes(data, wid, hei);
            }
            // Runs on whichever thread did the work: the queue's thread, or the caller's thread
            // when runSync is set.
            if (doneListener != null) {
                doneListener.onProcessed();
            }
        };

        if (!runSync) {
            getWorker().runOnWorker(runnable);
        } else {
            runnable.run();
        }
    }

    // Maps frame coordinates into a 2000x2000 space, compensating for the aspect ratio
    public void updateTransform(float x, float width) {
        // Recomputes only when the ratio differs from the one last applied; a new width with the
        // same x leaves the matrix as it is.
        if (scale != x) {
            // Example: width 1000 and x 2 give scale 2, then y is halved about (1000,1000). So
            // (0,0) maps to (0,500) and (500,500) lands on (1000,1000). With x 0.5 the x axis
            // shrinks instead.
            float s = 2000f / width;
            transform.reset();
            transform.setScale(s, s);
            if (x >= 1) {
                transform.postScale(1, 1 / x, 1000, 1000);
            } else {
                transform.postScale(x, 1, 1000, 1000);
            }
            scale = x;
        }
    }

    public void updateTime(long playTimeMs) {
        // Forwards the playback time so animated renderers can seek to it.
        for (DrawEffect item : effects) {
            item.updateTime(playTimeMs);
        }
    }
}
