/*
 * Shows one photo or video as a texture in the collage and can run a crop animation over it.
 * createMaterial wraps the path in a TextureMediaPart, attaches a VideoMediaPart when the media is
 * a video with a present source, and takes the shape size and rotation from the media. When the
 * start or end time changes on an attached material, the source window is shifted so its length
 * matches the duration, and the crop animation is rebuilt. Each playback update then passes the
 * animation the time elapsed since the material's start.
 */
package mobi.alriro.mycollage.materials;

import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape2;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import mediaparts.TextureMediaPart;
import mediaparts.VideoMediaPart;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;
import mobi.alriro.mycollage.materials.videoanims.AnimBuilder;
import mobi.alriro.mycollage.materials.videoanims.CropAnimation;

public class VideoTextureMaterial extends RenderHelper {


    public static VideoTextureMaterial createMaterial(MediaPath mediaPath) {

        VideoTextureMaterial videoTextureMaterial = new VideoTextureMaterial();

        TextureMediaPart textureMediaPart = new TextureMediaPart(mediaPath);
        // Only videos get a decoding part, covering source time 0 to the texture part's end source
        // time. If its source reports missing, the part is dropped and the texture part is left
        // without video.
        if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
            VideoMediaPart videoPart = new VideoMediaPart(mediaPath, 0L, textureMediaPart.getEndSourceTime());
            if (!videoPart.getMediaSource().isMissing()) {
                textureMediaPart.setVideoPart(videoPart);
            }
        }

        videoTextureMaterial.setMediaPart(textureMediaPart);
        videoTextureMaterial.setStartTime(textureMediaPart.getStartTime());
        videoTextureMaterial.setEndTime(textureMediaPart.getEndTime());

        // The shape uses the media's width and height, and the transform starts rotated by the
        // source's recorded rotation.
        RectShape2 rectShape = new RectShape2(textureMediaPart.getWidth(), textureMediaPart.getHeight());

        videoTextureMaterial.setShape(rectShape);
        videoTextureMaterial.getTransform().setRotate(textureMediaPart.getMediaSource().getRotation());

        return videoTextureMaterial;
    }
    /**
     * Null whenever animType is NONE or null; updateCropAnim replaces it each time instead of
     * editing it.
     */
    private AnimBuilder animBuilder;
    private VideoAnimBuilderType animType = VideoAnimBuilderType.NONE;


    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
    }

    @Override
    protected void onIniMaterial() {
        super.onIniMaterial();
    }

    public VideoAnimBuilderType getAnimType() {
        return animType;
    }

    /**
     * Rebuilds from scratch. For a real type, a new builder receives a CropAnimation that carries
     * the current duration and texture crop, plus the source rotation when a texture part exists.
     * Otherwise the builder is cleared and the crop matrix is reset to identity, so no earlier
     * crop stays applied.
     */
    private void updateCropAnim(){
        if(animType!=null&&animType!=VideoAnimBuilderType.NONE){
             animBuilder = AnimBuilder.CreateAnimBuilderByType(animType);
             CropAnimation cropAnimation=new CropAnimation();
             cropAnimation.setDuration(getDuration());
             cropAnimation.setTextureCrop(getTextureCrop());
            TextureMediaPart textureMediaPart = getTextureMediaPart();
            if (textureMediaPart!=null){
                cropAnimation.setSourceRotate(textureMediaPart.getMediaSource().getRotation());
            }
             animBuilder.builder(cropAnimation);
        }else {
            animBuilder=null;
            Matrix.setIdentityM(getTextureCrop().getTextureCropMatrix(),0);
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
    }

    @Override
    protected void onSetEndTime(long endTime) {
        super.onSetEndTime(endTime);

        // With no positive length or no parent, the method returns before touching the source
        // window or the animation.
        if (this.getDuration() <= 0) {
            return;
        }

        if (this.getParent() == null) {
            return;
        }

        MediaPart2 mediaPart = this.getMediaPart();
        if (mediaPart != null) {
            // The source start stays fixed and the end moves; e.g. source start 2000 with a new
            // duration of 3000 gives a source window of 2000 to 5000.
            long startSourceTime = mediaPart.getStartSourceTime();
            long endSourceTime = startSourceTime + this.getDuration();
            mediaPart.setSourceTime(startSourceTime, endSourceTime);
        }

        updateCropAnim();
    }

    @Override
    protected void onSetMediaPart(MediaPart2 mediaPart) {
        super.onSetMediaPart(mediaPart);
    }

    @Override
    protected void onSetStartTime(long startTime) {
        super.onSetStartTime(startTime);

        if (this.getDuration() <= 0) {
            return;
        }

        if (this.getParent() == null) {
            return;
        }

        MediaPart2 mediaPart = this.getMediaPart();
        if (mediaPart != null) {
            // The mirror of onSetEndTime: the source end stays fixed and the start moves; e.g.
            // source end 8000 with a duration of 3000 gives 5000 to 8000.
            long endSourceTime = mediaPart.getEndSourceTime();
            long startSourceTime = endSourceTime - this.getDuration();
            mediaPart.setSourceTime(startSourceTime, endSourceTime);
        }

        updateCropAnim();
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState playbackState) {
        super.onUpdatePlayTime(playbackState);
        if(animBuilder!=null){
            // Animation time is relative to the material's start; e.g. a timestamp of 7000 on a
            // material starting at 5000 gives the builder 2000.
            animBuilder.setCurrentPlayTime(playbackState.getTimestamp()-getStartTime());
        }
    }

    /**
     * Rebuilds the animation at once, even without a parent, whereas the time setters skip the
     * rebuild in that case.
     */
    public void setAnimType(VideoAnimBuilderType animType) {
        this.animType = animType;
        updateCropAnim();
    }


    @Override
    protected Material instanceCloneMaterial() {
        return new VideoTextureMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return null;
    }

    /**
     * Copies the animation type onto the clone through setAnimType, which rebuilds the clone's
     * crop animation from the clone's own duration and crop.
     */
    @Override
    protected void onClone(Material material) {
        super.onClone(material);

        if (material instanceof VideoTextureMaterial) {
            VideoTextureMaterial cloned = (VideoTextureMaterial) material;
            cloned.setAnimType(animType);
        }
    }
}
