/*
 * Lays out and renders one cell of a collage. It holds the cell's location rectangle, links it to
 * a SpaceMaterial and the parent LayoutMaterial, and owns an offscreen SpaceTexture whose draw
 * callback clears the canvas and then calls the subclass's onDrawSpace. updateMaterialShape is the
 * central path. It maps the location into a 2000-unit shape space and sets the material's
 * rectangle and a blur-enlarged rectangle. It then recomputes blur, corner rounding and border
 * stroke from the layout material, and finally stamps the texture through pushFrame.
 * setSpaceMaterial must run before updateMaterialShape, getGLDrawShape or any texture size query,
 * because each of them dereferences spaceMaterial.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.RenderSizeManager;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape2;
import biz.renvania.ffplayerlibx.graphics.utils.TextureSizeCallback;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.materials.collage.BaseSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.utils.MementosUtils;

import java.util.UUID;

import app.media.frame.SurfaceCanvasTexture;
import collage.layout.Layout;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import space.SpaceTexture;

/**
 * 空间风格
 */

public abstract class SpaceStyle implements Layout, ObjectOriginator {
    /**
     * Uses the CLEAR transfer mode, so drawPaint with it wipes the whole canvas to transparent
     * before each space draw.
     */
    private final Paint clearPaint;
    /**
     * A random UUID with its dashes removed, giving 32 hex characters. restoreFromMemento
     * overwrites it, and clone() itself does not copy it.
     */
    protected String id = UUID.randomUUID().toString().replaceAll("-","");

    /**
     * Only stored here: it is saved in mementos and copied by clone, but no method of this class
     * branches on it.
     */
    private boolean isFreedomLocation;
    //所占据的空间矩形
    protected RectF layoutLocation = new RectF();
    /**
     * Must be set through setSpaceMaterial before shape, blur, padding or texture size work, since
     * all of them read it without a null check.
     */
    protected SpaceMaterial spaceMaterial;
    /**
     * Set directly or taken from the material's parent in setSpaceMaterial. When it is null, the
     * blur, rounding and padding updates keep their old values or fall back to zero.
     */
    protected LayoutMaterial layoutMaterial;
    //圆角的比例
    protected float roundScale = 0;
    //模糊半径
    protected float blurRadius;
    //被裁剪的空间纹理
    private SurfaceCanvasTexture clipTexture;
    //剪切裂变图
    protected Paint clipPaint;
    /**
     * Stroke paint with DST_OUT, so wherever it draws it removes already drawn pixels instead of
     * adding colour. Its width is replaced by updateSpacePadding.
     */
    protected Paint paddingPaint;
    //空间模糊滤镜
    protected BlurMaskFilter spaceBlurFilter;
    //模糊空间用的图形
    protected RectShape2 blurShape;
    /**
     * Scratch rectangle reused by every shape update. blurShape keeps a reference to it after
     * setRect.
     */
    protected RectF blurShapeRect;

    /**
     * Shifts layout coordinates by -1000 on both axes, moving a 0..2000 range to -1000..1000
     * before the centring translation in updateMaterialShape.
     */
    private final Matrix normMatrix = new Matrix();

    private TextureSizeCallback texSizeCallback;

    public SpaceStyle() {
        // Applied first in updateMaterialShape, before the parent-centring matrix.
        normMatrix.postTranslate(-1000, -1000);

        //−−−−−−−−−−−−−−剪切画笔−−−−−−−−−−−−−−
        clipPaint = new Paint();
        clipPaint.setStyle(Paint.Style.FILL);
        clipPaint.setAlpha(0);
        clipPaint.setColor(Color.BLACK);
        clipPaint.setAntiAlias(true);
        clearPaint = new Paint();
        PorterDuffXfermode pdf = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        clearPaint.setXfermode(pdf);
        //−−−−−−−−−−−−−−剪切画笔−−−−−−−−−−−−−−


        //−−−−−−−−−−−−−−边框画笔−−−−−−−−−−−−−−
        paddingPaint = new Paint();
        paddingPaint.setStyle(Paint.Style.STROKE);
        paddingPaint.setColor(Color.BLACK);
        // Only an initial value; updateSpacePadding sets the real width on every shape update.
        paddingPaint.setStrokeWidth(100);
        PorterDuffXfermode pdFrame = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        paddingPaint.setXfermode(pdFrame);
        paddingPaint.setAntiAlias(true);
        //−−−−−−−−−−−−−−边框画笔−−−−−−−−−−−−−−

        texSizeCallback = new TextureSizeCallback() {
            @Override
            public Point getSize() {
                if (spaceMaterial.getParent() != null) {
                    Point canvasTexSize = new Point();
                    Point baseTexSize = RenderSizeManager.getInstance().getBaseTextureSize();
                    //主轨道图片数
                    int mainTrackImageCnt = Math.round(spaceMaterial.getParent().getChildSize());
                    if(mainTrackImageCnt == 0){
                        canvasTexSize.x = canvasTexSize.y = baseTexSize.x;
                    }else{
                        //单个格子的纹理面积
                        double textureArea = baseTexSize.x * baseTexSize.y / (double)mainTrackImageCnt;
                        //单个格子的纹理宽度
                        int textureWidth = (int) Math.round(Math.sqrt(textureArea) * 1.2f);
                        if(textureWidth > baseTexSize.x) textureWidth = baseTexSize.x;
                        canvasTexSize.x = textureWidth;
                        canvasTexSize.y = textureWidth;
                    }
                    // The square is handed to RenderSizeManager.getCanvasTextureSize before it is
                    // returned.
                    RenderSizeManager.getInstance().getCanvasTextureSize(canvasTexSize);
                    return canvasTexSize;
                } else {
                    // Without a parent, the base texture size object itself is returned.
                    return RenderSizeManager.getInstance().getBaseTextureSize();
                }
            }
        };
        // Auto update is off. The texture's draw listener is drawSpace, and pushFrame stamps it
        // with the current time.
        SpaceTexture spaceTexture = new SpaceTexture(texSizeCallback);
        spaceTexture.setAutoUpdate(false);
        spaceTexture.setOnDrawListener(this::drawSpace);
        this.clipTexture = spaceTexture;

        // Starts as a centred 1000x1000 rectangle; updateMaterialShape replaces it with the
        // layout-derived rectangle.
        this.blurShape = new RectShape2(1000, 1000);
        this.blurShapeRect = new RectF();
    }

    //--------------------------------------------------
    // 通用方法
    //--------------------------------------------------

    public void drawSpace(Canvas canvas) {
        // Clearing first keeps pixels from the previous frame out of the new one, because the
        // texture canvas is reused.
        canvas.drawPaint(clearPaint);
        onDrawSpace(canvas);
    }

    /**
     * 获取剪切纹理
     *
     * @return SpaceTexture
     */
    public SurfaceCanvasTexture getClipTexture() {
        return clipTexture;
    }

    /**
     * 绘制形状
     *
     * @return 形状
     */
    public VertexShape getGLDrawShape() {
        // spaceBlurFilter is non-null only after updateBlurRadius saw a non-zero layout blur. In
        // that case the GL shape is blurShape, which is grown by twice the blur radius on each
        // side.
        if(spaceBlurFilter != null){
            return blurShape;
        }
        return spaceMaterial.getShape();
    }

    public String getId() {
        return id;
    }

    /**
     * 布局素材
     *
     * @return 布局素材
     */
    public LayoutMaterial getLayoutMaterial() {
        return layoutMaterial;
    }

    @Override
    public void getLocationRect(RectF rect) {
        // Copies into the caller's rectangle, so callers never hold the internal one.
        rect.set(layoutLocation);
    }

    public Point getSpaceTextureSize() {
        // Not cached; see the callback in the constructor for how the size is derived.
        return texSizeCallback.getSize();
    }

    /**
     * 是否是自由位置
     *
     * @return true自由位置；false非自由位置
     */
    public boolean isFreedomLocation() {
        return isFreedomLocation;
    }

    public void pushFrame() {
        // Stamps the clip texture first, then forwards the frame to the material's decorate, if
        // both exist.
        clipTexture.setTimestamp(System.currentTimeMillis());

        SpaceMaterial material = spaceMaterial;
        if (material != null) {
            SpaceDrawDecorate decorate = material.getDecorate();
            if (decorate != null) {
                decorate.pushFrame();
            }
        }
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // A memento of any other type is ignored and leaves the state untouched.
        if (!(memento instanceof BaseSpaceStyleMeo)) {
            return;
        }
        BaseSpaceStyleMeo meo = (BaseSpaceStyleMeo) memento;
        this.id = meo.getMaterialId();
        this.blurRadius = meo.getBlurRadius();

        if (layoutLocation != null) {
            layoutLocation = new RectF();
        }
        // The location is stored as RectF.toShortString text, "[left,top][right,bottom]".
        // Restoring does not call updateMaterialShape, so shapes, blur filter and stroke keep
        // their old values until the next update.
        MementosUtils.setRectFFromShotStr(layoutLocation, meo.getLayoutLocation());

        this.isFreedomLocation = meo.isFreedomLocation();
        roundScale = meo.getRoundScale();

    }

    public void setFreedomLocation(boolean isFreedomLocation) {
        this.isFreedomLocation = isFreedomLocation;
    }

    /**
     * 设置布局素材
     *
     * @param layoutMaterial 布局素材
     */
    public void setLayoutMaterial(LayoutMaterial layoutMaterial) {
        this.layoutMaterial = layoutMaterial;
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        // Copies the values and then rebuilds shapes, blur, rounding and padding, so spaceMaterial
        // must already be set.
        layoutLocation.set(locationRect);
        updateMaterialShape();
    }

    public void setSpaceMaterial(SpaceMaterial spaceMaterial) {
        this.spaceMaterial = spaceMaterial;
        // layoutMaterial is replaced only when the parent is a LayoutMaterial; otherwise the
        // previous value stays.
        Material parent = spaceMaterial.getParent();
        if (parent instanceof LayoutMaterial) {
            layoutMaterial = (LayoutMaterial) parent;
        }
    }

    //−−−−−−−−−−−−−−更新方法−−−−−−−−−−−−−−
    public void updateBlurRadius() {
        // With no layout material, the current filter and radius are left unchanged.
        if (layoutMaterial == null) {
            return;
        }

        // Example: base radius 40, interior width 500, shape width 1000 gives scale 0.5. The
        // filter radius is 40 * 0.5 * 0.5 = 10, capped at min(500, height) / 4. blurRadius stores
        // the unhalved, uncapped 20.
        float baseRadius = layoutMaterial.getSpaceBlurRadius();
        if (baseRadius != 0) {

            float width = spaceMaterial.getInteriorWidth();//空间的宽度
            float height = spaceMaterial.getInteriorHeight();//空间的高度

            float scale = width / spaceMaterial.getShapeWidth();//初始宽度

            float blurImageSize = Math.min(width, height) / 4f;

            float spaceBlurRadius = baseRadius * scale;

            spaceBlurRadius *= 0.5f;

            spaceBlurRadius = spaceBlurRadius > blurImageSize ? blurImageSize : spaceBlurRadius;

            spaceBlurFilter = new BlurMaskFilter(spaceBlurRadius, BlurMaskFilter.Blur.NORMAL);
            // The same filter softens both the clip fill and the border stroke, so both edges blur
            // alike.
            clipPaint.setMaskFilter(spaceBlurFilter);
            paddingPaint.setMaskFilter(spaceBlurFilter);

            blurRadius = baseRadius * scale;

        } else {
            // A zero base radius removes the filter from both paints and makes getGLDrawShape fall
            // back to the material's shape.
            spaceBlurFilter = null;
            clipPaint.setMaskFilter(null);
            paddingPaint.setMaskFilter(null);
            blurRadius = 0.0f;
        }

    }


    public void updateMaterialShape() {
        // Example: location (0,0,500,500) becomes (-1000,-1000,-500,-500) after normMatrix. With a
        // parent 1000 wide and 800 high and padding 10, the translate is (510,610), giving
        // (-490,-390,10,110).
        RectF rectF = new RectF(layoutLocation);
        //平移矩阵
        normMatrix.mapRect(rectF);
        Material parent = spaceMaterial.getParent();
        float padding = 0;
        if(layoutMaterial != null){
            padding = layoutMaterial.getLayoutPadding();
        }
        if (parent instanceof LayoutMaterial) {
            // The rectangles are rebuilt only for a LayoutMaterial parent that is not currently
            // drawing spaces. The update calls below run in every case.
            if (!((LayoutMaterial) parent).isSpaceDrawing()) {
                //计算平移位置
                float width = parent.getShapeWidth();
                float height = parent.getShapeHeight();

                Matrix matrix = new Matrix();
                matrix.setTranslate((2000 - width)/2 + padding, (2000 - height)/2 + padding);

                matrix.mapRect(rectF);


                // Subclass hook that may adjust rectF before it is handed to the shapes.
                onUpdateShapeRect(rectF);

                VertexShape shape = spaceMaterial.getShape();
                if (shape instanceof RectShape2) {
                    RectShape2 rectShape2 = ((RectShape2) shape);
                    // setRect keeps this RectF by reference; a new one is allocated on each call.
                    rectShape2.setRect(rectF);
                }

                //空间传入位置
                LayoutMaterial layoutMaterial = (LayoutMaterial) parent;
                // Reads the parent's raw, unscaled radius, e.g. 15 widens each side by 30. This
                // local shadows the field of the same name.
                float spaceBlurRadius = layoutMaterial.getSpaceBlurRadius();
                if(spaceBlurRadius != 0) {
                    blurShapeRect.set(rectF);
                    blurShapeRect.left -= 2 * spaceBlurRadius;
                    blurShapeRect.top -= 2 * spaceBlurRadius;
                    blurShapeRect.right += 2 * spaceBlurRadius;
                    blurShapeRect.bottom += 2 * spaceBlurRadius;
                    blurShape.setRect(blurShapeRect);
                }else{
                    // Without blur, blurShape and the material's shape hold the same RectF
                    // instance.
                    blurShape.setRect(rectF);
                }

            }
        }

        // Blur and rounding are recomputed before the material is notified. The subclass hook, the
        // border width and the new texture timestamp follow, in that order.
        updateBlurRadius();
        updateRoundScale();
        spaceMaterial.notifyUpdateShape();

        onUpdateMaterialShape();

        updateSpacePadding();

        pushFrame();
    }


    public void updateRoundScale() {
        if (layoutMaterial != null) {
            //圆角百分比
            float round = layoutMaterial.getSpaceRound();
            // The layout's round value is taken relative to 2000 units, e.g. 200 gives 0.1.
            roundScale = round / 2000;
        }
    }


    public void updateSpacePadding() {
        float borderWidth = 0.0f;
        if(layoutMaterial != null){
            float spacePadding = layoutMaterial.getSpacePadding();
            // Doubled because a stroke is centred on its path. Example: padding 5, interior 500,
            // shape 1000 gives 2 * 5 * 0.5 = 5.
            borderWidth = 2 * spacePadding * (spaceMaterial.getInteriorWidth() / spaceMaterial.getShapeWidth());
        }
        paddingPaint.setStrokeWidth(borderWidth);
    }
    //−−−−−−−−−−−−−−−−−−−−−−−−−−−−−
    //        更新方法
    //−−−−−−−−−−−−−−−−−−−−−−−−−−−−−
    protected void onUpdateShapeRect(RectF rect){
    }



    //--------------------------------------------------
    // 抽象方法
    //--------------------------------------------------

    /**
     * 添加底部布局
     *
     * @param layout 底部布局
     */
    @Override
    public abstract void addBottomLayout(Layout layout);

    /**
     * 添加左边布局
     *
     * @param newLayout 左边布局
     */
    @Override
    public abstract void addLeftLayout(Layout newLayout);

    /**
     * 添加右边布局
     *
     * @param newLayout 右边布局
     */
    @Override
    public abstract void addRightLayout(Layout newLayout);

    /**
     * 添加顶部布局
     *
     * @param newLayout 顶部布局
     */
    @Override
    public abstract void addTopLayout(Layout newLayout);

    /**
     * 获取中心距离
     *
     * @param compareLayout 比对布局
     * @return 距离
     */
    public abstract float centreDistance(Layout compareLayout);

    @Override
    public abstract void changeBottomMobile(float dh);

    @Override
    public abstract void changeLeftMobile(float dw);

    @Override
    public abstract void changeRightMobile(float dw);

    @Override
    public abstract void changeTopMobile(float dh);

    /**
     * 是否在区域内
     *
     * @param x x坐标
     * @param y y坐标
     * @return true在区域内
     */
    public abstract boolean contains( float x, float y);

    @Override
    public String getName() {
        // Always null here, and setName ignores its argument.
        return null;
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    /**
     * 激活面积路径
     *
     * @return 路径
     */
    public abstract Path getSelectPath();

    /**
     * 获取风格路径
     *
     * @return 路径
     */
    public abstract Path getStylePath();

    /**
     * 是否剪切空间
     *
     * @return true空间被剪切
     */
    public abstract boolean isClipSpace();

    //--------------------------------------------------
    // 创建方法
    //--------------------------------------------------

    /**
     * 拷贝
     */
    @Override
    public SpaceStyle clone() {
        // onClone supplies the subclass instance. This method then copies rounding, blur, freedom
        // flag and a new location rectangle, but not id or the materials; a copy built by a
        // constructor gets its own random id and texture.
        SpaceStyle copyObj = onClone();
        copyObj.roundScale = roundScale;
        copyObj.blurRadius = blurRadius;
        copyObj.layoutLocation = new RectF(layoutLocation.left
                , layoutLocation.top
                , layoutLocation.right
                , layoutLocation.bottom);
        copyObj.isFreedomLocation = isFreedomLocation;
        return copyObj;
    }

    /**
     * 克隆
     *
     * @return 被克隆的对象
     */
    public abstract SpaceStyle onClone();

    /**
     * 内部创建对象
     *
     * @return instance of {@link BaseSpaceStyleMeo}
     */
    protected abstract BaseSpaceStyleMeo instanceCreateMemento();

    /**
     * 进行绘制空间
     *
     * @param canvas 绘制的画板
     */
    public abstract void onDrawSpace(Canvas canvas);

    /**
     * Called from updateMaterialShape after the material is notified and before the border width
     * is set.
     */
    public abstract void onUpdateMaterialShape();

    public void setName(String name) {
    }

    /**
     * 缩放到坐标
     *
     * @param xMove   坐标系X
     * @param yMove   坐标系Y
     */
    public abstract void scalingToXY(
            float xMove
            , float yMove
    );

    @Override
    public BaseSpaceStyleMeo createMemento() {
        // The subclass makes the concrete memento. These five fields are exactly what
        // restoreFromMemento reads back.
        BaseSpaceStyleMeo createMeo = instanceCreateMemento();

        createMeo.setBlurRadius(blurRadius);
        createMeo.setLayoutLocation(layoutLocation.toShortString());
        createMeo.setFreedomLocation(isFreedomLocation);
        createMeo.setRoundScale(roundScale);
        createMeo.setMaterialId(id);
        return createMeo;
    }

}
