/*
 * Records stretch, move and video-reorder usage for materials whose main material is a
 * RenderHelper. Each instance keeps the duration and start time seen at its last timing change and
 * compares the next one against them. A new duration counts as a stretch, classified by media type
 * and layer; an unchanged duration with a shifted start counts as a move. Splits remove the
 * stretch flags. Separately, the observer on a video layer remembers a single removed child and
 * flags a video move when that same child is the next single addition.
 */
package mobi.alriro.sysevent.observers;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import java.util.List;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;

public class MoveObserver extends BaseObserver {

    private final EventRecorder eventRecorder;
    /**
     * The one child last removed from a video layer, kept until a single different child is added.
     * Only the observer whose own material is a VideoLayerMaterial sets it.
     */
    private Material delPart;
    /**
     * Taken at construction and refreshed after every timing change; splits leave it unchanged.
     */
    private long lastDuration;
    private long lastStartTime;

    public MoveObserver(EventRecorder eventRecorder, Material materialPart) {
        super(materialPart);
        this.lastDuration = materialPart.getDuration();
        this.lastStartTime = materialPart.getStartTime();
        this.eventRecorder = eventRecorder;
    }

    @Override
    protected BaseObserver createInstance(Material material) {
        return new MoveObserver(eventRecorder, material);
    }

    @Override
    protected void materialUpdated(Material material, MaterialUpdateType type) {
        if (material.getMainMaterial() instanceof RenderHelper) {
            if (type == MaterialUpdateType.TIMING_CHANGE) {//编辑素材
                // Any duration difference counts as a stretch, even if the start time also moved,
                // and then no move flag is added.
                if (lastDuration != material.getDuration()) {//拉伸
                    MediaPart2 mediaPart = material.getMediaPart();
                    // A material without a media part or path adds no flag here, yet its snapshot
                    // is still refreshed below.
                    if (mediaPart != null && mediaPart.getMediaPath() != null) {
                        MediaPath mediaPath = mediaPart.getMediaPath();
                        if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
                            if (material.getParent() instanceof VideoLayerMaterial) {
                                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PULL_VIDEO);
                            } else {
                                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_PIP_PULL_VIDEO);
                            }
                        }

                        if (mediaPath.getMediaType() == MediaPath.MediaType.IMAGE) {
                            if (material.getParent() instanceof VideoLayerMaterial) {
                                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PULL_PHOTO);
                            } else {
                                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_PIP_PULL_PHOTO);
                            }
                        }

                        if (mediaPath.getMediaType() == MediaPath.MediaType.AUDIO) {
                            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_PULL_MUSIC);
                        }

                        // GIF and WEBP share one flag. A media type that matches none of these
                        // checks adds nothing.
                        if (mediaPath.getMediaType() == MediaPath.MediaType.GIF || mediaPath.getMediaType() == MediaPath.MediaType.WEBP) {
                            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_PULL_GIF);
                        }
                    }

                } else {//素材移动
                    // Materials placed directly on a video layer add no move flag here; reordering
                    // on that layer is detected by the child remove and add hooks.
                    if (!(material.getParent() instanceof VideoLayerMaterial)) {
                        // Start times must differ by more than 100 units. Example: last start 1000
                        // and new start 1050 give 50, so no flag, but the snapshot still becomes
                        // 1050; a drag made in steps of 50 never adds the flag.
                        if (Math.abs(lastStartTime - material.getStartTime()) > 100) {
                            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MATERIAL_MOVE);
                        }
                    }
                }
                lastDuration = material.getDuration();
                lastStartTime = material.getStartTime();
            }

            // Removes the stretch flag of the same category that a timing change would set; move
            // flags are not removed.
            if (type == MaterialUpdateType.SPLIT_MATERIAL) {
                MediaPart2 mediaPart = material.getMediaPart();
                if (mediaPart == null || mediaPart.getMediaPath() == null) {
                    return;
                }
                MediaPath mediaPath = mediaPart.getMediaPath();
                if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
                    if (material.getParent() instanceof VideoLayerMaterial) {
                        eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PULL_VIDEO);
                    } else {
                        eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_PIP_PULL_VIDEO);
                    }
                }

                if (mediaPath.getMediaType() == MediaPath.MediaType.IMAGE) {
                    if (material.getParent() instanceof VideoLayerMaterial) {
                        eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PULL_PHOTO);
                    } else {
                        eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_PIP_PULL_PHOTO);
                    }
                }

                if (mediaPath.getMediaType() == MediaPath.MediaType.AUDIO) {
                    eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_PULL_MUSIC);
                }

                if (mediaPath.getMediaType() == MediaPath.MediaType.GIF || mediaPath.getMediaType() == MediaPath.MediaType.WEBP) {
                    eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_PULL_GIF);
                }
            }
        }
    }

    @Override
    protected void onAddChildMaterials(List<Material> materials) {
        // Needs exactly one added child and a pending removal. Example: a video layer loses clip
        // X, then gains X back, so the flag is added. If it gains Y instead, the pending removal
        // is dropped. After a match delPart stays set, so a later single re-add of X adds the flag
        // again. Adding several children at once leaves delPart unchanged.
        if (materials.size() == 1 && delPart != null) {
            if (materials.get(0) == delPart) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_VIDEO_MOVE);
            } else {
                delPart = null;
            }
        }
    }

    @Override
    protected void onDelChildMaterials(List<Material> materials) {
        // Only a single removal from a video layer is remembered; a removal of several children
        // keeps any earlier value.
        if (materialPart instanceof VideoLayerMaterial && materials.size() == 1) {
            delPart = materials.get(0);
        }
    }

    @Override
    protected void projectXUpdated(ProjectX projectX, ProjectX.ProjectEvent event) {
    }
}
