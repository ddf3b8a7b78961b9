/*
 * Represents one space of a collage layout as a material group. Geometry queries and edge moves
 * are forwarded to its SpaceStyle, and an optional SpaceDrawDecorate is linked back to it.
 * Playback and visitor times pass through mapped playback states built on the delayUpdateTime
 * converters before reaching the children. Whenever the shape or the child count changes, children
 * whose transform is unchanged are rescaled to the space's interior. Cloning and mementos carry
 * the style, decorate, name and delay alongside the group's own state.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.RectF;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.SyncedPlaybackState;
import biz.renvania.ffplayerlibx.MappedPlaybackState;
import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.graphics.utils.AnimatedMatrix;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape2;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.TextureMedia;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.BaseSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.SpaceDrawDecorateMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.SpaceMaterialMeo;
import biz.renvania.ffplayerlibx.view.PreviewRenderer;

import app.media.frame.SurfaceCanvasTexture;
import collage.layout.Layout;
import mobi.alriro.lib.collage.LayoutConfig;

/**
 *  空间素材<br>
 */
public class SpaceMaterial extends MaterialGroup implements Layout, AnimateSupport {

	/**
	 * Most geometry and layout methods dereference this without a null check, so it must be set
	 * through setSpaceStyle or a memento before they are called.
	 */
	private SpaceStyle spaceStyle;
	
	private SpaceDrawDecorate decorate;
	
	private String spaceName;
	
	private long delayUpdateTime;
	
	private LayoutConfig imageExtras;

	private AlphaAnimated alphaAnimated;

	/**
	 * These four mapped states are created once in onIniMaterial and reused; each call overwrites
	 * their timestamp rather than allocating a new state.
	 */
	private SyncedPlaybackState videoPlayTime;
	private SyncedPlaybackState audioPlayTime;

	private SyncedPlaybackState videoActorTime;
	private SyncedPlaybackState audioActorTime;

	@Override
	public void updatePlayTime(PlaybackState playbackState) {

		// Timestamps outside this material's range stop here, so the children are not updated.
		if (!contains(playbackState.getTimestamp())){
			return;
		}
		SyncedPlaybackState syncedPlaybackState;
		if (playbackState.getSyncType()== PlaybackState.SyncType.FRAME){
			syncedPlaybackState = videoPlayTime;
		}else {
			syncedPlaybackState = audioPlayTime;
		}
		// The chosen state was built with convertDelayVideoTime or convertDelayAudioTime as its
		// mapping, and it is what super.updatePlayTime receives in place of the caller's state.
		syncedPlaybackState.setSyncTimestamp(playbackState);

		super.updatePlayTime(syncedPlaybackState);
	}

	@Override
	protected void onUpdatePlayTime(PlaybackState playbackState) {

	}

	@Override
	public void acceptAction(MaterialVisitor materialVisitor) {

		PlaybackState tempTime = materialVisitor.getVisitTime();
		// Without a visit time, super.acceptAction is never reached.
		if (tempTime ==null){
			return;
		}
		SyncedPlaybackState syncedPlaybackState;
		if (tempTime.getSyncType()== PlaybackState.SyncType.FRAME){
			syncedPlaybackState = videoActorTime;
		}else {
			syncedPlaybackState = audioActorTime;
		}
		syncedPlaybackState.setSyncTimestamp(tempTime);
		// The visitor's time is swapped for the mapped state only while super.acceptAction runs,
		// and is then put back so later materials see the original time.
		materialVisitor.setVisitTime(syncedPlaybackState);

		super.acceptAction(materialVisitor);

		materialVisitor.setVisitTime(tempTime);

	}

	@Override
	public AlphaAnimated getAnimated() {
		return alphaAnimated;
	}

	public float getAnimatedAlpha(){
		return alphaAnimated.getAnimatedAlpha(1.0f);
	}

	@Override
	protected void setParent(Material parent) {
		super.setParent(parent);
		if(spaceStyle != null){
			LayoutMaterial layoutMaterial = spaceStyle.getLayoutMaterial();
			spaceStyle.setSpaceMaterial(this);
			// The style recomputes the shape itself after a parent change only when it has no
			// layout material.
			if(layoutMaterial ==null){
				spaceStyle.updateMaterialShape();//更新形状
			}
		}
	}

	@Override
	public void getLocationRect(RectF rectF) {
		spaceStyle.getLocationRect(rectF);
	}

	@Override
	public void setLocationRect(RectF rectF) {
		spaceStyle.setLocationRect(rectF);
	}

	public void setSpaceStyle(SpaceStyle gridStyle) {
		this.spaceStyle = gridStyle;
		spaceStyle.setSpaceMaterial(this);
	}
	
	public SpaceStyle getSpaceStyle(){
		return spaceStyle;
	}
	
	public LayoutConfig getImageExtras() {
		return imageExtras;
	}
	
	public void setImageExtras(LayoutConfig imageExtras) {
		this.imageExtras = imageExtras;
	}

	public void setDecorate(SpaceDrawDecorate decorate) {
		this.decorate = decorate;
		if(this.decorate != null){
			this.decorate.setSpaceMaterial(this);
			// Pushing a frame right away builds the decorate's scaled shape from this material's
			// current shape.
			this.decorate.pushFrame();
		}
	}
	
	public SpaceDrawDecorate getDecorate() {
		return decorate;
	}
	
	@Override
	protected void onIniMaterial() {
		
		// The default shape is a 1000 by 1000 square at the origin.
		setShape(new RectShape2(new RectF(0, 0, 1000, 1000)));
		alphaAnimated = new AlphaAnimated();

		videoPlayTime = new MappedPlaybackState(SpaceMaterial.this::convertDelayVideoTime);
		audioPlayTime = new MappedPlaybackState(SpaceMaterial.this::convertDelayAudioTime);

		videoActorTime = new MappedPlaybackState(SpaceMaterial.this::convertDelayVideoTime);
		audioActorTime = new MappedPlaybackState(SpaceMaterial.this::convertDelayAudioTime);
	}
	
	@Override
	protected void onAcceptAction(MaterialVisitor materialVisitor) {
		
		if(materialVisitor instanceof PreviewRenderer){
			Material material = getParent();
			if(material instanceof LayoutMaterial){
				LayoutMaterial gridMaterial = (LayoutMaterial) material;
				// During preview rendering only the first child of a LayoutMaterial sets the
				// space-drawing flag; later siblings leave it as it is.
				if(gridMaterial.getIndexOfChild(this) == 0){
					gridMaterial.setSpaceDrawing(true);
				}
			}
		}
		
		materialVisitor.onSpaceMaterial(this);
	}
	
	@Override
	protected Material instanceCloneMaterial() {
		return  new SpaceMaterial();
	}
	
	@Override
	protected void onClone(Material mediaPart) {
		super.onClone(mediaPart);
		if(!(mediaPart instanceof SpaceMaterial)){
			return;
		}

		SpaceMaterial spaceMaterial = (SpaceMaterial) mediaPart;
		
		if(spaceStyle != null){
			// The style and decorate are cloned and attached through the setters, which link them
			// to the copy; setDecorate also pushes a frame.
			SpaceStyle gs = spaceStyle.clone();
			spaceMaterial.setSpaceStyle(gs);
		}
		
		if(decorate != null){
			SpaceDrawDecorate decorate = this.decorate.clone();
			spaceMaterial.setDecorate(decorate);
		}
		
		
		// The name and delay are plain values copied directly.
		spaceMaterial.spaceName = this.spaceName;
		spaceMaterial.delayUpdateTime = this.delayUpdateTime;
	}
	
	@Override
	protected MaterialPartMeo instanceCreateMemento() {
		return new SpaceMaterialMeo();
	}
	
	@Override
	protected void onCreateMemento(MaterialPartMeo baseMeo) {
		super.onCreateMemento(baseMeo);
		if (baseMeo instanceof SpaceMaterialMeo) {
			SpaceMaterialMeo gsMeo = (SpaceMaterialMeo) baseMeo;
			if(spaceStyle != null){
				gsMeo.setSpaceStyleMeo(spaceStyle.createMemento());
			}
			gsMeo.setSpaceName(spaceName);
			// The style and decorate are saved only when present, while the name and delay are
			// saved each time.
			gsMeo.setDelayUpdateTime(delayUpdateTime);
			if (decorate != null) {
				gsMeo.setSpaceDrawDecorateMeo(decorate.createMemento());
			}
		}
	}
	
	@Override
	protected void onRestoreFromMemento(MaterialPartMeo baseMeo) {
		super.onRestoreFromMemento(baseMeo);
		if (baseMeo instanceof SpaceMaterialMeo) {
			SpaceMaterialMeo gsMeo = (SpaceMaterialMeo) baseMeo;
			BaseSpaceStyleMeo baseGsMeo = gsMeo.getSpaceStyleMeo();
			if(baseGsMeo != null){
				this.spaceStyle = baseGsMeo.instanceSpaceStyle();
				// The style is linked to this material before its own state is restored.
				this.spaceStyle.setSpaceMaterial(this);
				this.spaceStyle.restoreFromMemento(baseGsMeo);
			}
			
			this.spaceName = gsMeo.getSpaceName();
			this.delayUpdateTime = gsMeo.getDelayUpdateTime();
			
			SpaceDrawDecorateMeo baseDrawDecorateMeo = gsMeo.getSpaceDrawDecorateMeo();
			if(baseDrawDecorateMeo != null){
				// Unlike setDecorate, no pushFrame happens here, so the restored decorate's
				// getShape falls back to this material's shape until a frame is pushed.
				this.decorate = baseDrawDecorateMeo.instanceSpaceDrawDecorate();
				this.decorate.setSpaceMaterial(this);
				this.decorate.restoreFromMemento(baseDrawDecorateMeo);
			}
			
		}
	}

	
	public float centreDistance(Layout gs) {
		return spaceStyle.centreDistance(gs);
	}

	public boolean contains(float x, float y) {
		return spaceStyle.contains(x, y);
	}

	@Override
	public String getName() {
		return spaceName;
	}

	@Override
	public void changeBottomMobile(float mojo) {
		 spaceStyle.changeBottomMobile(mojo);
		
	}

	@Override
	public void changeTopMobile(float mojo) {
		 spaceStyle.changeTopMobile(mojo);

	}

	@Override
	public void changeRightMobile(float mojo) {
		 spaceStyle.changeRightMobile(mojo);

	}

	@Override
	public void changeLeftMobile(float mojo) {
		 spaceStyle.changeLeftMobile(mojo);

	}

	@Override
	public void addTopLayout(Layout gs) {
		spaceStyle.addTopLayout( gs);

	}

	@Override
	public void addBottomLayout(Layout gs) {
		spaceStyle.addBottomLayout( gs);

	}

	@Override
	public void addLeftLayout(Layout gs) {
		spaceStyle.addLeftLayout( gs);

	}

	@Override
	public void addRightLayout(Layout gs) {
		spaceStyle.addRightLayout( gs);

	}

	
	
	/**
	 * 更新空间
	 */
	public void autoFillSpace() {

		// Children lacking a media part or transform are skipped. The others get their rotation
		// reset to their texture media's rotation, or 0, with unit scale and no translation, and
		// then all children are autosized.
		for (int i = 0; i < getChildSize(); i++) {
			Material material = getChild(i);
			MediaPart2 part = material.getMediaPart();

			if (part == null || material.getTransform() == null) {
				continue;
			}
			AnimatedMatrix animatedMatrix = material.getTransform();

			MediaObject mediaObject = part.getMediaObject();
			float rotate = 0f;
			if (mediaObject instanceof TextureMedia){
				rotate = ((TextureMedia) mediaObject).getRotation();
			}

			animatedMatrix.setRotate(rotate);
			animatedMatrix.setScale(1.0f, 1.0f);
			animatedMatrix.setTranslate(0f, 0f);
		}

		autoSizeChildMaterial();
		
	}
	
	
	/**
	 * 根据裁剪图像对象自动调整大小
	 */
	protected void autoSizeChildMaterial() {

		// 按空间比例缩放子素材以填满空间
		float innerWidth = getInteriorWidth();
		float innerHeight = getInteriorHeight();

		float spaceToOutRatio = getShape().getAspectRatio();

		for (int i = 0; i < getChildSize(); i++) {
			Material material = getChild(i);
			AnimatedMatrix animatedMatrix = material.getTransform();
			// Children whose transform is null or reports isChanged keep their current scale, as
			// do children without a shape.
			if(animatedMatrix == null || animatedMatrix.isChanged()){
				continue;
			}

			VertexShape partShape = material.getShape();
			if(partShape == null){
				continue;
			}

			float partW = partShape.getWidth();
			float partH = partShape.getHeight();

			float rotate = Math.abs(animatedMatrix.getRotation());

			// An absolute rotation of 90 or 270 swaps width and height; 0 or 180 do not.
			boolean is90 = (rotate % 180f == 90f);

			float realRatio;
			float realInnerW = innerWidth;
			float realInnerH = innerHeight;
			// Rotations of 90 or 270 compare against the inverted space ratio and the swapped
			// interior. Any other angle, such as 45, is treated as unrotated.
			if(is90){
				realRatio = 1f/spaceToOutRatio;
				realInnerW = innerHeight;
				realInnerH = innerWidth;
			}else{
				realRatio = spaceToOutRatio;
			}

			float ratio = partShape.getAspectRatio();

			float scale;
			// Example, unrotated, with space ratio 2, part ratio 1, part width 400 and interior
			// width 1000: 1 is not above 2, so scale = 1000 / 400 = 2.5. A part ratio above 2
			// would instead use the interior height over the part height.
			if (ratio > realRatio) {
				scale = realInnerH / partH;
			} else {
				scale = realInnerW / partW;
			}

			// The same factor is applied to both axes, with y negated.
			animatedMatrix.setScale(scale, scale * (-1));

		}

	}

	@Override
	protected void onChangedChildCount() {
		// Children are refit after the group has handled the count change.
		super.onChangedChildCount();
		//重新调整子素材大小
		autoSizeChildMaterial();
	}

	protected long convertDelayAudioTime(long tsIn){
		if (tsIn < 0){
			return tsIn;
		}
		// Example with start 2000 and delay 500: any tsIn below 2500 maps to 1900, and 3000 maps
		// to 2500. Negative timestamps pass through unchanged.
		if (tsIn < getStartTime()+delayUpdateTime){
			return getStartTime()-100;
		}
		return tsIn-delayUpdateTime;
	}
	protected long convertDelayVideoTime(long tsIn){
		if (tsIn < 0){
			return tsIn;
		}
		// With the same numbers as the audio case, video clamps early timestamps to 2000 instead
		// of 1900.
		if (tsIn < getStartTime()+delayUpdateTime){
			return getStartTime();
		}
		return tsIn-delayUpdateTime;
	}

	@Override
	protected void onUpdateShape() {
		super.onUpdateShape();
		Vertex2d pivotVertex = getShape().getPivotVertex();
		// Scale and rotation are centred on the shape's pivot before the children are resized to
		// the new shape.
		getTransform().setScaleCenter(pivotVertex.getX(),pivotVertex.getY());
		getTransform().setRotateCenter(pivotVertex.getX(),pivotVertex.getY());
		
		autoSizeChildMaterial();
	}
	
	/**
	 * 设置空间名称
	 * @param name 空间名称
	 */
	public void setName(String name){
		this.spaceName = name;
	}
	
	/**
	 * 延时更新时间
	 * @param delayUpdateTime 延时更新时间
	 */
	public void setDelayUpdateTime(long delayUpdateTime) {
		this.delayUpdateTime = delayUpdateTime;
	}
	
	/**
	 * 获取延时更新时间
	 * @return 延时更新时间
	 */
	public long getDelayUpdateTime() {
		return delayUpdateTime;
	}
	
	public boolean isClipSpace() {
		return spaceStyle.isClipSpace();
	}
	
	public SurfaceCanvasTexture getClipTexture() {
		return spaceStyle.getClipTexture();
	}
	
	@Override
    public boolean equals(Object obj) {
        // A named space equals any SpaceMaterial with the same name; unnamed spaces use the
        // inherited equality.
        if(spaceName == null){
            return super.equals(obj);
        }else{
            if(obj instanceof SpaceMaterial){
				return spaceName.equals(((Layout) obj).getName());
			}
            return super.equals(obj);
        }
    }
	
}
