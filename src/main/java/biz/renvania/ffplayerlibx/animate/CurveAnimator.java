/*
 * Maps time to an animated value through a Path whose x coordinate is the elapsed fraction of
 * [startTime, endTime] and whose y coordinate, flipped as 1 − y, selects a point in the type's
 * value range. Callers set the value range before buildCurve, which fixes minValue and maxValue
 * and caches the values at both path ends. getAnimatedValue walks forward from the last distance
 * it found, so rising times continue the search from there and a step back in time restarts it
 * from the path start.
 */
package biz.renvania.ffplayerlibx.animate;

import static biz.renvania.ffplayerlibx.animate.CurveAnimator.CurveType.*;

import android.graphics.Path;
import android.graphics.PathMeasure;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 曲線动画值获取
 */

public class CurveAnimator {

    public enum CurveType {
        NONE,
        X,
        Y,
        ROTATE,
        SCALE,
        ALPHA,
        FILTER_MIX,
        FILTER_TIME

    }

    private float minValue;  //最小值
    private float maxValue;  //最大值

    private float nullifyValue = 0f; //归零值
    private float valueRange;  //值范围
    private CurveType curveType;  //曲線类型

    private long startTime;  //开始时间
    private long endTime;  //结束时间

    private Path path;
    private float pathDistance;  //当前点在曲線Path长度距离
    private float[] rotateCentre;
    private PathMeasure pathMeasure;
    private double currentTime;
    private float startValue;
    private float endValue;

    private GPUFilterType gpuFilterType;


    public CurveAnimator(Path path, CurveType curveType) {
        this.path = path;
        this.curveType = curveType;
        this.pathMeasure = new PathMeasure(path, false);
        this.rotateCentre = new float[]{0.5f, 0.5f};
    }


    /**
     * 构建曲線动画值
     */
    public void buildCurve() {

        // Offset and rotation ranges are centred on zero, e.g. a range of 200 spans −100 to 100.
        if (curveType == X || curveType == Y || curveType == ROTATE) {
            minValue = -valueRange / 2;
            maxValue = valueRange / 2;
            nullifyValue = 0f;
        } else if (curveType == SCALE) {
            // A scale range up to 1 shrinks from 1 down to 1 − range; a larger one spans 1/range
            // to range, e.g. 4 gives 0.25 to 4.
            if (valueRange <= 1) {
                maxValue = 1f;
                minValue = 1f - valueRange;
            } else {
                maxValue = valueRange;
                minValue = 1f / valueRange;
            }
            nullifyValue = 1f;
        } else if (curveType == ALPHA) {
            maxValue = 1f;
            minValue = 1f - valueRange;
            nullifyValue = 1f;

        } else if (curveType == FILTER_MIX) {
            maxValue = valueRange;
            minValue = 0f;
            nullifyValue = 1f;
        } else if (curveType == FILTER_TIME) {
            maxValue = valueRange;
            minValue = 0f;
            nullifyValue = 1f;
        }

        // The values at the two path ends are recomputed here, replacing anything given earlier
        // through setStartValue or setEndValue.
        float[] pos = new float[2];
        pathMeasure.getPosTan(0, pos, null);

        startValue = pathToValue(pos[1]);

        pathMeasure.getPosTan(pathMeasure.getLength(), pos, null);

        endValue = pathToValue(pos[1]);


    }

    /**
     * 是否在曲線时间范围内
     *
     * @param time 时间
     * @return 结果
     */
    public boolean contains(long time) {
        // Both ends of the time window count as inside.
        return startTime <= time && time <= endTime;
    }


    /**
     * 获取曲線动画当前值
     *
     * @param time 当前时间点
     * @return 曲線动画当前值
     */
    public float getAnimatedValue(double time) {

        // Outside the window the cached end values are returned without touching the search state.
        if (time < startTime) {
            return startValue;
        }
        if (time > endTime) {
            return endValue;
        }

        // The forward-only search cannot go back, so a time earlier than the last call restarts it
        // at distance 0.
        if (currentTime > time) {
            pathDistance = 0;
        }
        currentTime = time;

        double timePer = (time - startTime) / (double) (endTime - startTime);

        float[] pos = new float[2];
        // Samples the path every 0.0005 of its length for the first point whose x reaches the time
        // fraction; if none does, pos keeps the last sampled point.
        for (float i = pathDistance; i < pathMeasure.getLength(); i += 0.0005) {
            pathMeasure.getPosTan(i, pos, null);
            if (pos[0] >= timePer) {
                pathDistance = i;
                break;
            }
        }

        return pathToValue(pos[1]);
    }

    public CurveType getCurveType() {
        return curveType;
    }

    public long getEndTime() {
        return endTime;
    }

    public float getEndValue() {
        return endValue;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public float[] getRotateCentre() {
        return rotateCentre;
    }

    public long getStartTime() {
        return startTime;
    }

    public float getStartValue() {
        return startValue;
    }

    /**
     * 路径值转换曲線值
     *
     * @param pathValue 路径值
     * @return 当前曲線值
     */
    protected float pathToValue(float pathValue) {

        // The flip makes y=0 give the top of the range and y=1 the bottom, e.g. y=0.25 on a linear
        // type gives minValue + 0.75 × range.
        pathValue = 1f - pathValue;

        if (curveType == SCALE) {

            // For a scale range above 1, the lower half of the path maps to 1/range up to 1 and
            // the upper half to 1 up to range; with range 4, 0.25 gives 0.625 and 0.75 gives 2.5.
            if (valueRange > 1) {
                double interval = 0.5;
                if (pathValue >= interval) {
                    if (pathValue == interval) {
                        return 1.0f;  //默认值
                    }
                    return ((valueRange - 1.0f) * ((pathValue - 0.5f) / 0.5f)) + 1.0f;
                } else {
                    if (pathValue == 0f) {
                        return minValue; // 结束值
                    }
                    return minValue + (1f - 1f / valueRange) * (pathValue / 0.5f);
                }
            } else {

                return minValue + valueRange * pathValue;
            }
        }
        return minValue + valueRange * pathValue;
    }

    /**
     * 延时时间缩放
     * @param scale 缩放比例
     */
    public void postAnimTimeScale(float scale){
        // Start time and duration are scaled by the same factor and truncated, e.g. 1000 to 3000
        // at 0.5 becomes 500 to 1500.
        long modifyTime = (long) ((endTime - startTime) * scale);
        startTime = (long) (startTime * scale);
        endTime = startTime + modifyTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    /**
     * Keeps the array reference, which CropStrategy reads when it applies a rotation.
     */
    public void setRotateCentre(float[] rotateCentre) {
        this.rotateCentre = rotateCentre;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setValueRange(float valueRange) {
        this.valueRange = valueRange;
    }
}
