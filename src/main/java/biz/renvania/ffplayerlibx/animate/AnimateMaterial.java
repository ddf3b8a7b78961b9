/*
 * Animation effect group that hangs under a host material, fits its own time span into the host's
 * main material, and on each play tick pushes curve values through a lazily chosen
 * AnimatedStrategy. The values go to the host's node face or to the group's own filter children.
 * buildAnimateFromPath loads per-type CurveAnimator lists from an asset folder's config.json and
 * adds one FilterMaterial child per filter curve. Attaching a typed animation to a parent
 * registers it as the parent's observer and records animateDuration; later start or end edits
 * rescale curves and children against that duration. A parent change, removal, or a frame outside
 * every sibling animation resets the animated values.
 */
package biz.renvania.ffplayerlibx.animate;

import android.content.res.AssetManager;
import android.graphics.Matrix;
import android.graphics.Path;

import app.timeline.MaterialFinder;
import app.timeline.SvgPathLoader;

import wrappers.SwapMaterialWrapper;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.graphics.utils.AnimatedMatrix;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialDelegate;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.AnimationMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import app.AppContextHolder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

import org.json.JSONArray;
import org.json.JSONObject;

import decors.MaskHost;
import decors.ShapeDecor;

/**
 * 动画特效素材
 */
public class AnimateMaterial extends MaterialGroup implements MaterialObserver {

    /**
     * IN is aligned to the main material's start and OUT to its end, while FREE keeps its own
     * start but is clipped. moveTimeFromParent does no time fitting for LOOP.
     */
    public enum AnimationType {
        IN, OUT, LOOP, FREE
    }
    /**
     * Read from the config's MirroredRepeat flag. Together with a VideoLayerMaterial grandparent,
     * it selects CropStrategy instead of TransStrategy.
     */
    private boolean isMirroredRepeat = false;
    /**
     * The duration the curves are currently scaled to, which changeCurvesDur compares with the new
     * duration. While it is 0, no rescaling happens.
     */
    private long animateDuration;
    /**
     * Created on the first play-time update that has a parent and kept after that. Later changes
     * to the mirrored flag or the grandparent do not replace it unless setStrategy is called.
     */
    private AnimatedStrategy strategy;

    /**
     * Asset folder holding config.json and the SVG curve files. It is also what clones and
     * mementos use to rebuild the animation.
     */
    private String animatePath;

    protected AnimationType animationType;

    /**
     * One list per curve type, filled in the order of the config's anim array. findCurves takes
     * the last entry in list order whose start has passed, so with ascending start times this is
     * the most recently started curve.
     */
    private List<CurveAnimator> xCurves;
    private List<CurveAnimator> yCurves;
    private List<CurveAnimator> rotateCurves;
    private List<CurveAnimator> scaleCurves;
    private List<CurveAnimator> alphaCurves;
    private List<CurveAnimator> mixCurves; //渐变动画
    private List<CurveAnimator> filterTimeCurves;//特效时间动画

    /**
     * Each list starts empty here; addCurveAnimator, clearAnimate and findCurves read them without
     * null checks.
     */
    @Override
    protected void onIniMaterial() {
        xCurves = new ArrayList<>();
        yCurves = new ArrayList<>();
        rotateCurves = new ArrayList<>();
        scaleCurves = new ArrayList<>();
        alphaCurves = new ArrayList<>();
        mixCurves = new ArrayList<>();
        filterTimeCurves = new ArrayList<>();
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState playbackState) {

        // Without a host there is nothing to animate, and the strategy choice below needs the
        // grandparent.
        if (getParent() == null) {
            return;
        }

        if (strategy == null) {

            // Only mirrored-repeat animations whose parent sits inside a VideoLayerMaterial get
            // CropStrategy; every other case gets TransStrategy.
            if (isMirroredRepeat && getParent().getParent() instanceof VideoLayerMaterial) {
                setStrategy(new CropStrategy(this));
            } else {
                setStrategy(new TransStrategy(this));
            }
        }

        // Curves are timed relative to this animation's start. For example, timestamp 5200 with
        // start 5000 gives 200; a timestamp before the start gives a negative value.
        long localTime = playbackState.getTimestamp() - getStartTime();

        // Every type is processed on every tick, including types with no curves, so those types
        // receive their neutral values each time.
        findCurves(xCurves, localTime, CurveAnimator.CurveType.X);
        findCurves(yCurves, localTime, CurveAnimator.CurveType.Y);
        findCurves(rotateCurves, localTime, CurveAnimator.CurveType.ROTATE);
        findCurves(scaleCurves, localTime, CurveAnimator.CurveType.SCALE);
        findCurves(alphaCurves, localTime, CurveAnimator.CurveType.ALPHA);
        findCurves(mixCurves, localTime, CurveAnimator.CurveType.FILTER_MIX);
        findCurves(filterTimeCurves, localTime,CurveAnimator.CurveType.FILTER_TIME);
    }

    /**
     * Pushes one value of the given type to the strategy. When curves exist, the chosen curve's
     * value goes to its matching filter child or, failing that, to the host's node face. With no
     * curves, neutral values are pushed instead.
     */
    private void findCurves(List<CurveAnimator> curveAnimators, long localTime, CurveAnimator.CurveType curveType) {

        CurveAnimator curveAnimator = null;

        boolean emptyType = false;
        if (curveAnimators.size() == 0) {
            emptyType = true;
        }

        Material targetMaterial = getParent();
        if (targetMaterial == null) {
            return;
        }


        if (curveAnimators.size() > 0) {
            // Falls back to the first curve when localTime precedes every start. For example,
            // curves starting at 0, 500 and 1000 with localTime 700 select the curve starting at
            // 500.
            curveAnimator = curveAnimators.get(0);
            for (CurveAnimator c : curveAnimators) {
                if (c.getStartTime() <= localTime) {
                    curveAnimator = c;
                }
            }
            float value = curveAnimator.getAnimatedValue(localTime);

            // Filter mix and filter time curves target the FilterMaterial child with the same GPU
            // filter type. Other types, and filter curves with no matching child, use the host's
            // node face.
            Material animatedMaterial = getMatchFilterMaterial(curveAnimator);
            if (animatedMaterial==null) {
                animatedMaterial = targetMaterial.getNodeFace();
            }
            // A host whose node face is null receives no value on this tick.
            if (animatedMaterial!=null) {
                strategy.setAnimatedValue(animatedMaterial, curveAnimator, value, curveAnimator.getCurveType());
            }
            
        }

        // Only empty lists reach this block; the curveType argument stands in because there is no
        // curve to read a type from.
        if (emptyType) {
            if (curveType == CurveAnimator.CurveType.FILTER_MIX || curveType == CurveAnimator.CurveType.FILTER_TIME) {
                // Filter defaults of 1 go to every child of this group, whatever its class.
                for (int i = 0; i < getMaterialSize(); i++) {
                    strategy.setAnimatedValue(getMaterial(i), null,
                            1f, curveType);
                }
            }
            // Position and rotation are reset to 0 on the node face, while alpha and scale below
            // are reset to 1.
            if (curveType == CurveAnimator.CurveType.X || curveType == CurveAnimator.CurveType.Y
                    || curveType == CurveAnimator.CurveType.ROTATE) {
                strategy.setAnimatedValue(targetMaterial.getNodeFace(), null,
                        0f, curveType);
            }
            if (curveType == CurveAnimator.CurveType.ALPHA || curveType == CurveAnimator.CurveType.SCALE) {
                strategy.setAnimatedValue(targetMaterial.getNodeFace(), null,
                        1f, curveType);
            }
        }


    }

    /**
     * Returns the first child FilterMaterial whose type equals the curve's GPU filter type, and
     * only for filter mix or filter time curves; any other case yields null. If two children share
     * a filter type, curves of that type all drive the first of them.
     */
    private FilterMaterial getMatchFilterMaterial(CurveAnimator curveAnimator) {

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.FILTER_MIX || curveAnimator.getCurveType() == CurveAnimator.CurveType.FILTER_TIME) {
            for (int i = 0; i < getMaterialSize(); i++) {
                Material material = getMaterial(i);

                if (material instanceof FilterMaterial) {
                    FilterMaterial filterMaterial = (FilterMaterial) material;
                    if (filterMaterial.getFilterType() == curveAnimator.getGpuFilterType()) {
                        return filterMaterial;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Empties all seven curve lists, then deletes children at index 0 until none remain. This also
     * removes the FilterMaterials made by an earlier build. The strategy, path and type are kept.
     */
    public void clearAnimate() {

        xCurves.clear();
        yCurves.clear();
        rotateCurves.clear();
        scaleCurves.clear();
        alphaCurves.clear();

        mixCurves.clear();
        filterTimeCurves.clear();//清除特效滤镜动画

        while (getMaterialSize() > 0) {
            delMaterial(0);
        }
    }

    /**
     * Routes a curve to the list for its type. A curve whose type matches none of the seven lists,
     * such as NONE, is not stored.
     */
    public void addCurveAnimator(CurveAnimator curveAnimator) {

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.X) {
            xCurves.add(curveAnimator);
        }

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.Y) {
            yCurves.add(curveAnimator);
        }

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.ROTATE) {
            rotateCurves.add(curveAnimator);
        }

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.SCALE) {
            scaleCurves.add(curveAnimator);
        }

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.ALPHA) {
            alphaCurves.add(curveAnimator);
        }

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.FILTER_MIX) {
            mixCurves.add(curveAnimator);
        }

        if (curveAnimator.getCurveType() == CurveAnimator.CurveType.FILTER_TIME) {
            filterTimeCurves.add(curveAnimator);//添加动画计算
        }
    }

    /**
     * Replaces this animation's content with the one described by animatePath/config.json in the
     * app assets, then returns this. A read or parse failure is printed and leaves the group
     * cleared. A failure partway through the anim array keeps the curves added so far but skips
     * setting the type, end time and mirrored flag.
     */
    public AnimateMaterial buildAnimateFromPath(AnimationType animationType, String animatePath) {
        this.animatePath = animatePath;

        // Clearing comes before loading so that a rebuild never stacks curves or filter children
        // from a previous load. It runs even when the load then fails.
        clearAnimate();

        AssetManager assetManager = AppContextHolder.context.getAssets();

        JSONObject jsonObject = null;
        BufferedReader bufr;
        String configName = "config.json";

        // Lines are joined without separators, which JSON parsing tolerates because line breaks
        // there are only whitespace.
        try (InputStream is = assetManager.open(animatePath + "/" + configName)) {
            StringBuilder stringBuilder = new StringBuilder();
            bufr = new BufferedReader(new InputStreamReader(is), 4096);
            String line;
            line = bufr.readLine();
            while (line != null) {
                stringBuilder.append(line);
                line = bufr.readLine();
            }

            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            try {
                JSONObject extrasJSONObject = jsonObject.getJSONObject("extras");

                long duration = 0;
                // Each optional key falls back when missing or JSON null: Duration and the curve
                // times to 0, MirroredRepeat to false, CurveValueRange to 0, and the rest to null.
                if (!extrasJSONObject.isNull("Duration")) {
                    duration = extrasJSONObject.getLong("Duration");
                }

                boolean mirroredRepeat = false;
                if (!extrasJSONObject.isNull("MirroredRepeat")){
                    mirroredRepeat = extrasJSONObject.getBoolean("MirroredRepeat");
                }

                if (!jsonObject.isNull("anim")) {
                    JSONArray animJSONArray = jsonObject.getJSONArray("anim");
                    for (int i = 0; i < animJSONArray.length(); i++) {

                        CurveAnimator.CurveType curveType = CurveAnimator.CurveType.NONE;
                        JSONObject curveObject = animJSONArray.getJSONObject(i);
                        if (!curveObject.isNull("CurveType")) {

                            String curveTypeString = curveObject.getString("CurveType");
                            for (CurveAnimator.CurveType ct : CurveAnimator.CurveType.values()) {
                                // The config value must equal the enum name in lower case;
                                // "filter_mix", for example, selects FILTER_MIX. Any other
                                // spelling leaves NONE, and that curve is later not stored.
                                if (ct.name().toLowerCase().equals(curveTypeString)) {
                                    curveType = ct;
                                    break;
                                }
                            }
                        }

                        long startTime = 0;
                        if (!curveObject.isNull("StartTime")) {
                            startTime = curveObject.getLong("StartTime");
                        }
                        long endTime = 0;
                        if (!curveObject.isNull("EndTime")) {
                            endTime = curveObject.getLong("EndTime");
                        }
                        float[] rotateCentre = null;
                        if (!curveObject.isNull("RotateCentre")) {
                            JSONArray jsonArray = curveObject.getJSONArray("RotateCentre");
                            // Two slots are always allocated. An array with more than two numbers
                            // throws and stops the rest of the anim parsing, and one with fewer
                            // leaves trailing zeros.
                            rotateCentre = new float[2];
                            for (int f = 0; f < jsonArray.length(); f++) {
                                rotateCentre[f] = (float) jsonArray.getDouble(f);
                            }
                        }

                        GPUFilterType gpuFilterType = null;
                        if (!curveObject.isNull("GPUFilterType")) {
                            String gpuType = curveObject.getString("GPUFilterType");
                            for (GPUFilterType g : GPUFilterType.values()) {
                                // Filter type names must match exactly, including case. An unknown
                                // name leaves null, so no FilterMaterial child is created for that
                                // curve.
                                if (g.name().equals(gpuType)) {
                                    gpuFilterType = g;
                                    break;
                                }
                            }
                        }

                        float curveValueRange = 0;
                        if (!curveObject.isNull("CurveValueRange")) {
                            curveValueRange = (float) curveObject.getDouble("CurveValueRange");
                        }

                        Path path = null;

                        if (!curveObject.isNull("CurvePath")) {

                            String curvePath = curveObject.getString("CurvePath");

                            SvgPathLoader svgPathLoader = new SvgPathLoader(AppContextHolder.context, animatePath + "/" + curvePath);
                            svgPathLoader.measurePath();
                            Path path1 = svgPathLoader.getPath();

                            float svgWidth = svgPathLoader.getSvgWidth();
                            float svgHeight = svgPathLoader.getSvgHeight();
                            Matrix matrix = new Matrix();
                            // Scales the SVG into unit space. For example, a point at (50, 25) in
                            // a 100 by 50 SVG becomes (0.5, 0.5).
                            matrix.postScale(1.0f / svgWidth, 1.0f / svgHeight);

                            Path path2 = new Path();
                            path2.addPath(path1, matrix);

                            path = path2;
                        }

                        // buildCurve runs only after every setter, so it works with the final
                        // start, end, range, filter type and rotation centre.
                        CurveAnimator curveAnimator = new CurveAnimator(path, curveType);
                        curveAnimator.setStartTime(startTime);
                        curveAnimator.setEndTime(endTime);
                        curveAnimator.setValueRange(curveValueRange);
                        curveAnimator.setGpuFilterType(gpuFilterType);
                        curveAnimator.setRotateCentre(rotateCentre);
                        curveAnimator.buildCurve();

                        // Each filter curve gets its own FilterMaterial child with the same start
                        // and end times; getMatchFilterMaterial later finds it by filter type.
                        if (gpuFilterType != null) {
                            Material filterMaterial = new FilterMaterial(gpuFilterType);
                            filterMaterial.setStartTime(startTime);
                            filterMaterial.setEndTime(endTime);
                            addMaterial(filterMaterial);
                        }

                        addCurveAnimator(curveAnimator);
                    }
                }

                setAnimationType(animationType);
                // Duration is passed as an absolute end time, so it equals the animation's length
                // only while the start is 0.
                setEndTime(duration);
                setMirroredRepeat(mirroredRepeat);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    /**
     * Only a typed animation with a non-null parent observes that parent and fits its time.
     * animateDuration is read after fitting, so later time edits rescale relative to the fitted
     * span. Detaching with null does not remove the observer here.
     */
    @Override
    protected void setParent(Material parent) {
        super.setParent(parent);

        if (parent != null && animationType != null) {
            parent.addObserver(this);
            moveTimeFromParent(parent);

            animateDuration = getDuration();
        }
    }

    /**
     * Fits this animation inside the parent's main material. IN is shifted so its start matches
     * the main start, and OUT so its end matches the main end. Each is then shortened to the gap
     * to the nearest other animation on that side, or deleted from the main material if that gap
     * is under 100. FREE is handled separately below.
     */
    protected void moveTimeFromParent(Material parent) {
        Material mainMaterial = parent.getMainMaterial();
        if (animationType == AnimationType.IN) {
            long delta = mainMaterial.getStartTime() - getStartTime();
            move(delta);
        }

        if (animationType == AnimationType.OUT) {
            long delta = mainMaterial.getEndTime() - getEndTime();
            move(delta);
        }


        // The main material's length is the largest span an IN or OUT animation may keep.
        long duration = mainMaterial.getDuration();

        if (animationType == AnimationType.IN) {

            long minDuration = duration;
            //计算与其他动画的最短播放时间
            for (int i = 0; i < mainMaterial.getMaterialSize(); i++) {
                Material material = mainMaterial.getMaterial(i);
                if (material instanceof AnimateMaterial && material != this) {
                    // Gap from the main start to another animation's start. For example, main
                    // 1000..6000 and another animation starting at 2500 limit an IN animation to
                    // 1500, ending at 2500. Any animation starting exactly at the main start gives
                    // a gap of 0, which deletes this one.
                    if (material.getStartTime() - mainMaterial.getStartTime() < minDuration) {
                        minDuration = material.getStartTime() - mainMaterial.getStartTime();
                    }
                }
            }

            //动画太小就删除
            if (minDuration < 100) {
                // The gap check comes first, so an animation is deleted even when its own duration
                // would already fit.
                mainMaterial.delMaterial(this);
            } else if (getDuration() > minDuration) {
                setEndTime(getStartTime() + minDuration);
            }
        }

        if (animationType == AnimationType.OUT) {
            long minDuration = duration;
            //计算与其他动画的最短播放时间
            for (int i = 0; i < mainMaterial.getMaterialSize(); i++) {
                Material material = mainMaterial.getMaterial(i);
                if (material instanceof AnimateMaterial && material != this) {
                    // Gap from another animation's end to the main end. For example, a main end of
                    // 9000 and another animation ending at 7000 limit an OUT animation to 2000,
                    // starting at 7000.
                    if (mainMaterial.getEndTime() - material.getEndTime() < minDuration) {
                        minDuration = mainMaterial.getEndTime() - material.getEndTime();
                    }
                }
            }

            //动画太小就删除
            if (minDuration < 100) {
                mainMaterial.delMaterial(this);
            } else if (getDuration() > minDuration) {
                setStartTime(getEndTime() - minDuration);
            }
        }

        if (animationType == AnimationType.FREE) {
            List<AnimateMaterial> animateMaterials = new ArrayList<>();

            for (int i = 0; i < mainMaterial.getMaterialSize(); i++) {
                Material material = mainMaterial.getMaterial(i);
                if (material instanceof AnimateMaterial && material != this) {
                    animateMaterials.add(((AnimateMaterial) material));
                }
            }

            // FREE keeps its own start; the end is first capped at the main material's end.
            long minStartTime = getStartTime();
            long maxEndTime = getEndTime();


            if (maxEndTime > mainMaterial.getEndTime()) {
                maxEndTime = mainMaterial.getEndTime();
            }

            for (AnimateMaterial v : animateMaterials) {
                // If the start falls inside another animation, this animation is deleted rather
                // than moved.
                if (v.contains(minStartTime) && v != this) {
                    mainMaterial.delMaterial(this);
                    return;
                }
            }

            for (AnimateMaterial v : animateMaterials) {
                if (v.contains(maxEndTime) && v != this) {
                    // An end inside another animation is pulled back to one before that
                    // animation's start. Each check uses the end left by the previous one.
                    maxEndTime = v.getStartTime() - 1;
                }
            }

            // Deletes the animation when nothing usable is left. For example, start 4000 and end
            // 5000 with another animation covering 4500..6000 give end 4499, a span of 499, which
            // is kept.
            if (maxEndTime <= minStartTime || (maxEndTime - minStartTime) < 100 || maxEndTime > mainMaterial.getEndTime()) {
                mainMaterial.delMaterial(this);
            } else {
                setStartTime(minStartTime);
                setEndTime(maxEndTime);
            }
        }
    }

    //重置该素材控制的动画值
    public void resetAnimateValues(Material parentMaterial) {

        // Restores the animated values reachable from parentMaterial to neutral. This covers the
        // transform's animated matrix, and the SwapMaterialWrapper, ShapeDecor and MaskHost that
        // the visitors find. It also covers the main material when that is a RenderHelper or
        // SpaceMaterial.
        AnimatedMatrix matrixAnimate = parentMaterial.getTransform();
        if (matrixAnimate != null) {
            matrixAnimate.getAnimated().resetAnimateValues();
        }

        // Each finder goes through parentMaterial.acceptAction, which turns away AnimateMaterials
        // under a wrapper or delegate face, so their filter children are not searched.
        MaterialFinder swapMaterialFinder = new MaterialFinder(SwapMaterialWrapper.class, parentMaterial);
        parentMaterial.acceptAction(swapMaterialFinder);
        SwapMaterialWrapper swapMaterialWrapper = (SwapMaterialWrapper) swapMaterialFinder.getFound();
        if (swapMaterialWrapper != null) {
            swapMaterialWrapper.getAnimated().resetAnimateValues();
        }

        MaterialFinder shapeFinder = new MaterialFinder(ShapeDecor.class, parentMaterial);
        parentMaterial.acceptAction(shapeFinder);
        ShapeDecor shapeHost = (ShapeDecor) shapeFinder.getFound();
        if (shapeHost != null) {
            shapeHost.getAnimated().resetAnimateValues();
        }

        MaterialFinder maskFinder = new MaterialFinder(MaskHost.class, parentMaterial);
        parentMaterial.acceptAction(maskFinder);
        MaskHost maskHost = (MaskHost) maskFinder.getFound();
        if (maskHost != null) {
            maskHost.getAnimated().resetAnimateValues();
        }

        // RenderHelper and SpaceMaterial are tested on the main material directly rather than
        // searched for with a finder.
        if (parentMaterial.getMainMaterial() instanceof RenderHelper) {
            RenderHelper renderHelper = (RenderHelper) parentMaterial.getMainMaterial();
            renderHelper.getAnimated().resetAnimateValues();
        }

        if (parentMaterial.getMainMaterial() instanceof SpaceMaterial){
            SpaceMaterial spaceMaterial = (SpaceMaterial) parentMaterial.getMainMaterial();
            spaceMaterial.getAnimated().resetAnimateValues();
        }
    }

    /**
     * Reacts to changes on an observed parent. A parent change resets its animated values, and a
     * timing change refits this animation. A child-count change after which this animation is no
     * longer listed resets the values and stops observing.
     */
    @Override
    public void onMaterialUpdated(Material material, MaterialUpdateType updateType) {
        if (updateType == MaterialUpdateType.PARENT_CHANGE) {
            resetAnimateValues(material);
        }

        if (updateType == MaterialUpdateType.TIMING_CHANGE) {
            moveTimeFromParent(material);
        }

        if (updateType == MaterialUpdateType.MATERIALS_COUNT_CHANGE) {

            // If this animation is still a direct child, the count change came from another
            // material and is ignored.
            for (int i = 0; i < material.getMaterialSize(); i++) {
                if (material.getMaterial(i) == this) {
                    return;
                }
            }

            // Values are reset before delObserver, so the former parent is left with neutral
            // animated values.
            resetAnimateValues(material);

            material.delObserver(this);
        }


    }

    /**
     * Returns a blank instance, which onClone then fills by reloading from the same asset path.
     */
    @Override
    protected Material instanceCloneMaterial() {
        return new AnimateMaterial();
    }

    @Override
    protected void onClone(Material cloneMaterial) {

        // The clone is rebuilt from the asset path rather than sharing curve lists, so it gets its
        // own CurveAnimators and filter children; super.onClone runs afterwards.
        if (cloneMaterial instanceof AnimateMaterial) {
            AnimateMaterial cloneAnimate = (AnimateMaterial) cloneMaterial;

            if (animatePath != null && animationType != null) {
                cloneAnimate.buildAnimateFromPath(animationType, animatePath);
            }
        }

        super.onClone(cloneMaterial);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new AnimationMaterialMeo();
    }

    /**
     * Only the asset path and the animation type are stored, because curves and filter children
     * can be rebuilt from them on restore.
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);

        if (materialPartMeo instanceof AnimationMaterialMeo) {
            AnimationMaterialMeo animationMaterialMeo = (AnimationMaterialMeo) materialPartMeo;
            animationMaterialMeo.setAnimatePath(animatePath);
            animationMaterialMeo.setAnimationType(animationType);
        }


    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {

        // Rebuilds only when this instance has no path or type yet. animateDuration is recorded
        // from the freshly built span before super restores state, so the changeCurvesDur call
        // after it rescales the curves to whatever span results.
        if (materialPartMeo instanceof AnimationMaterialMeo) {
            AnimationMaterialMeo animationMaterialMeo = (AnimationMaterialMeo) materialPartMeo;

            if (animatePath == null || animationType == null) {
                buildAnimateFromPath(animationMaterialMeo.getAnimationType(), animationMaterialMeo.getAnimatePath());
                animateDuration = getDuration();
            }
        }

        super.onRestoreFromMemento(materialPartMeo);
        changeCurvesDur();
    }

    /**
     * Entry point for ordinary visitors. callAcceptAction skips the check below, which is how
     * AnimateActorTransmit still reaches these animations.
     */
    @Override
    public void acceptAction(MaterialVisitor materialVisitor) {

        //判断父素材是否是动画素材的宿主，若是，则作为动画素材的内容, 不再接待访问者 以免干扰动画素材
        if (getParent() != null) {
            Material faceMaterial = getParent().getNodeFace();
            if (faceMaterial instanceof MaterialDelegate || faceMaterial instanceof MaterialWrapper) {
                return;
            }
        }

        super.acceptAction(materialVisitor);
    }

    @Override
    protected void onAcceptAction(MaterialVisitor materialVisitor) {
        materialVisitor.onAnimationMaterial(this);
    }

    /**
     * Stretches curves and children in proportion to the change since the last rescale, then
     * stores the new duration. For example, going from 2000 to 3000 gives a scale of 1.5, so a
     * child at 400 lasting 600 moves to 600 lasting 900. With animateDuration 0, nothing is scaled
     * and no division by zero happens.
     */
    protected void changeCurvesDur() {
        if (animateDuration != 0) {

            long curDuration = getDuration();

            double scale = curDuration / (double) animateDuration;

            animateDuration = curDuration;

            List<CurveAnimator> curveAnimatorList = new ArrayList<>();

            curveAnimatorList.addAll(xCurves);
            curveAnimatorList.addAll(yCurves);
            curveAnimatorList.addAll(rotateCurves);
            curveAnimatorList.addAll(scaleCurves);
            curveAnimatorList.addAll(alphaCurves);
            curveAnimatorList.addAll(mixCurves);
            curveAnimatorList.addAll(filterTimeCurves);

            for (CurveAnimator curveAnimator : curveAnimatorList) {
                curveAnimator.postAnimTimeScale((float) scale);
            }

            for (int i = 0; i < getMaterialSize(); i++) {
                Material material = getMaterial(i);
                long duration = material.getDuration();
                // The start is scaled first, then the end is rebuilt from the new start plus the
                // scaled length; both casts truncate toward zero.
                material.setStartTime((long) (material.getStartTime() * scale));
                material.setEndTime(material.getStartTime() + (long) (duration * scale));
            }
        }
    }

    /**
     * Only attached animations rescale. While parentless, time edits such as the end time set in
     * buildAnimateFromPath leave the loaded curves as they are.
     */
    @Override
    protected void onSetStartTime(long startTime) {
        super.onSetStartTime(startTime);
        if (getParent() != null) {
            changeCurvesDur();
        }
    }

    @Override
    protected void onSetEndTime(long endTime) {
        super.onSetEndTime(endTime);
        if (getParent() != null) {
            changeCurvesDur();
        }
    }

    /**
     * Runs the group's normal visit without the wrapper or delegate check in acceptAction.
     */
    public void callAcceptAction(MaterialVisitor visitor) {
        super.acceptAction(visitor);
    }

    public String getAnimatePath() {
        return animatePath;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setMirroredRepeat(boolean mirroredRepeat) {
        isMirroredRepeat = mirroredRepeat;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public AnimatedStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(AnimatedStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * After the normal update, on frame syncs, the last AnimateMaterial among the parent's
     * children resets the node face's values when the timestamp lies in none of the parent's
     * animations. Only the last one acts, so the reset happens once per frame.
     */
    @Override
    public void updatePlayTime(PlaybackState playbackState) {
        super.updatePlayTime(playbackState);

        Material parent = getParent();
        if (parent == null) {
            return;
        }

        if (playbackState.getSyncType() == PlaybackState.SyncType.FRAME) {
            boolean hasInTime = false;
            Material lastAnimator = null;
            for (int i = 0; i < parent.getMaterialSize(); i++) {
                Material material = parent.getMaterial(i);
                if (material instanceof AnimateMaterial) {
                    // Once a containing animation is found, hasInTime stays true, but the loop
                    // still runs to find the last animation.
                    if (!hasInTime) {
                        hasInTime = material.contains(playbackState.getTimestamp());
                    }
                    lastAnimator = material;
                }
            }

            if (!hasInTime && lastAnimator == this) {
                resetAnimateValues(parent.getNodeFace());
            }

        }

    }
}
