/*
 * Collects collage layout feature flags and template events on the EventRecorder. Construction
 * clears the collage flags this visitor owns. onSpaceMaterial and onTextureMaterial store
 * per-space shape state and running video and photo counts in instance fields. onLayoutMaterial
 * reads that state to add layout, padding, shape, media-mix and space-count flags, so it depends
 * on the space and texture visits happening before it. It also sees only the shape of the most
 * recently visited space. Nothing in this class resets the shape fields or the counts, so one
 * instance accumulates them across every layout it visits.
 */
package mobi.alriro.sysevent.visitors.feature;

import biz.renvania.ffplayerlibx.collage.LaceMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.PolygonSpace;
import biz.renvania.ffplayerlibx.collage.RectSpace;
import biz.renvania.ffplayerlibx.collage.ShapeSpace;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import mobi.alriro.lib.collage.LayoutOptions;
import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;

/**
 * @Description: Collage素材使用情况遍历器
 */
public class CollageVisitor extends MaterialVisitorAdapter {
  private final EventRecorder eventRecorder;
  /**
   * Shape state of the last visited space, written by onSpaceMaterial and read by
   * onLayoutMaterial.
   */
  private boolean isLineLayout;
  private boolean isShapeLayout;
  private boolean isRectLayout;
  /**
   * True only when the last RectSpace seen was circular. A later space of another style leaves
   * this value unchanged.
   */
  private boolean isRectRound;
  /**
   * Number of video and image textures found directly inside collage spaces, incremented in
   * onTextureMaterial and bucketed in onLayoutMaterial.
   */
  private int videoSum;
  private int photoSum;


  /**
   * Also clears USED_FILTER, which FilterUsageVisitor sets on the recorder, so constructing this
   * visitor after a filter pass has run drops that flag. The media-count and media-mix flags set
   * in onLayoutMaterial are not cleared here.
   */
  public CollageVisitor(EventRecorder eventRecorder) {
    this.eventRecorder = eventRecorder;

    //Collage画中画 相关特征清除
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_TRANS);

    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_LAYOUT_MOVE);

    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_ROUND);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_MARGIN);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_INSIDE_MARGIN);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_BASE_LAYOUT);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SHAPE_LAYOUT);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_LINE_LAYOUT);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_RECT_2_ROUND);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_MOVE);

    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_1);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_2_5);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_6_10);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_10_UP);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_LACE);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_SPACE_BLUR);

    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_FILTER);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SHAPE);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_STROKE);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SCRAPBOOK);
    eventRecorder.getFeatureEventFlags()
        .clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_AI_REMOVE_BG);
  }

  @Override
  public void onLaceMaterial(LaceMaterial laceMaterial) {
    // The lace flag is set whenever a path exists. The named event needs a slash after index 0 and
    // a dot after it. For "a/b/heart.svg", lastIndex is 3 and dot is 9, so the name is "heart",
    // without the slash. For "/heart.svg" no event is recorded.
    String laceJsonPath = laceMaterial.getLaceSVGPath();
    if (laceJsonPath != null) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_LACE);

      int lastIndex = laceJsonPath.lastIndexOf("/");
      int dot = laceJsonPath.lastIndexOf(".");
      if (lastIndex > 0 && dot > 0 && dot > lastIndex) {
        String laceName = laceJsonPath.substring(lastIndex + 1, dot);
        eventRecorder.recordEvent("花边#" + laceName);
      }
    }

  }

  @Override
  public void onLayoutMaterial(LayoutMaterial layoutMaterial) {

    // The expected padding is 12 for both margins, or 0 for a shape layout or when blur is on.
    // Example: with no blur, a rect space and a layout padding of 20, changeLayoutPadding is true.
    // With a blur radius of 5 the expected value becomes 0, so a padding of 0 counts as unchanged.
    int normalLayoutPadding = this.isShapeLayout ? 0 : 12;
    int normalSpacePadding = this.isShapeLayout ? 0 : 12;

    boolean isBlur = layoutMaterial.getSpaceBlurRadius() != 0;

    normalSpacePadding = isBlur ? 0 : normalSpacePadding;
    normalLayoutPadding = isBlur ? 0 : normalLayoutPadding;

    boolean changeLayoutPadding = layoutMaterial.getLayoutPadding() != normalLayoutPadding;
    boolean changeSpacePadding = layoutMaterial.getSpacePadding() != normalSpacePadding;


    //尝试记录空间圆角特征
    if (layoutMaterial.getSpaceRound() != 0) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_ROUND);
    }

    //尝试记录画中画内外边距特征
    if (changeLayoutPadding) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_MARGIN);
    }
    if (changeSpacePadding) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_INSIDE_MARGIN);
    }
    if (isRectLayout) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_BASE_LAYOUT);
    }
    if (isShapeLayout) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SHAPE_LAYOUT);
    }
    if (isLineLayout) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_LINE_LAYOUT);
    }
    if (isRectRound) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_RECT_2_ROUND);
    }

    //判断拼图板有无移动过
    boolean isTrans = layoutMaterial.getTransform().isMoved();
    if (isTrans) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_LAYOUT_MOVE);
    }

    // 记录视频与图片素材个数分布
    if (videoSum != 0) {
      // The buckets are 1, 2 to 5, 6 to 10 and above 10, so a videoSum of 7 sets the 6_10 flag.
      // The sums are cumulative, so a second layout handled by the same instance adds its textures
      // to those of the first.
      if (videoSum == 1) {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_1);
      } else if (videoSum <= 5) {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_2_5);
      } else if (videoSum <=10) {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_6_10);
      } else {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_10_UP);
      }
    }

    if (photoSum != 0) {
      if (photoSum == 1) {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_1);
      } else if (photoSum <= 5) {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_2_5);
      } else if (photoSum <= 10) {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_6_10);
      } else {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_10_UP);
      }
    }
    // When any media was counted, exactly one of mix, all-video or all-photo is set. When both
    // counts are zero, none is set.
    if (photoSum != 0 && videoSum != 0) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MEDIA_MIX);
    } else if (photoSum == 0 && videoSum != 0) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_VIDEO);
    } else if (photoSum != 0) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_PHOTO);
    }

    if (isBlur) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SPACE_BLUR);
    }

    //记录拼图板的空间数量分布
    int spaceCount = layoutMaterial.getChildSize();
    // A count of 0 is not 1 and is at most 5, so it lands in the 2_5 bucket. A count of 12 lands
    // in 10_UP.
    if (spaceCount == 1) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_1);
    } else if (spaceCount<=5) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_2_5);
    } else if (spaceCount<=10) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_6_10);
    } else {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_10_UP);
    }

    // Template tag and child count are sent as named events. A layout with four children records
    // the count event suffixed with 4.
    LayoutOptions layoutOptions = layoutMaterial.getPuzzleExtras();
    eventRecorder.recordEvent("模板#"+layoutOptions.getTag());
    eventRecorder.recordEvent("模板媒体数量#"+layoutMaterial.getChildSize());

  }

  @Override
  public void onSpaceMaterial(SpaceMaterial spaceMaterial) {
    // Runs the adapter's own handling before this visitor overwrites its shape state.
    super.onSpaceMaterial(spaceMaterial);

    //判断单独的空间形状以及是否移动过
    SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
    // All three fields are rewritten for each space, so at most one is true. A space of any other
    // style sets all three to false.
    isRectLayout = spaceStyle instanceof RectSpace;
    isShapeLayout = spaceStyle instanceof ShapeSpace;
    isLineLayout = spaceStyle instanceof PolygonSpace;

    boolean isTrans = spaceMaterial.getTransform().isMoved();
    if (isTrans) {
      eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_MOVE);
    }
    if (isRectLayout) {
      // The cast is guarded by the RectSpace check on the line above.
      isRectRound = ((RectSpace) spaceStyle).isCircular();
    }


  }

  @Override
  public void onTextureMaterial(RenderHelper textureMaterial) {
    //只是对collage的记录
    if (textureMaterial.getParent() instanceof SpaceMaterial) {

      //判断拼图板的图片有无移动过
      boolean isTrans = textureMaterial.getTransform().isMoved();
      if (isTrans) {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_TRANS);
      }

      // 计算视频与图片素材个数
      MediaPart2 mediaPart = textureMaterial.getMediaPart();
      // Only textures whose direct parent is a space are counted. A media type other than VIDEO or
      // IMAGE, or a missing part or path, adds to neither count.
      if (mediaPart != null && mediaPart.getMediaPath() != null
          && mediaPart.getMediaPath().getMediaType() == MediaPath.MediaType.VIDEO) {
        videoSum++;
      }
      if (mediaPart != null && mediaPart.getMediaPath() != null
          && mediaPart.getMediaPath().getMediaType() == MediaPath.MediaType.IMAGE) {
        photoSum++;
      }


    }
  }
}
