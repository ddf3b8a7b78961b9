/*
 * Base for touch-driven sticker animations and frame overlays that sit on a timeline as a
 * half-open time range. Each live touch is recorded in touchDataList and then handed to the
 * subclass through onTouch, and onDraw paints the subclass's AnimImage list, scaled against a
 * stored reference canvas width. A static factory and its reverse class-to-type lookup let clone
 * and mementos rebuild a part from its TouchStickerAnimType, and a memento restore replays the
 * recorded touches. A static per-class table counts registered parts so callers can tell when the
 * first part of a class appears and when the last one goes.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import util.DensityUtil;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.frame.BarrageFramePart;
import mobi.alriro.ffplayerlib.frame.BeachFramePart;
import mobi.alriro.ffplayerlib.frame.BlackFramePart;
import mobi.alriro.ffplayerlib.frame.CDGoldSnowFramePart;
import mobi.alriro.ffplayerlib.frame.CDSnowflakeFramePart;
import mobi.alriro.ffplayerlib.frame.CDSocksFramePart;
import mobi.alriro.ffplayerlib.frame.CameraFramePart;
import mobi.alriro.ffplayerlib.frame.Christmas2020_02FramePart;
import mobi.alriro.ffplayerlib.frame.Christmas2020_03FramePart;
import mobi.alriro.ffplayerlib.frame.Christmas2020_04FramePart;
import mobi.alriro.ffplayerlib.frame.CloseLeftRightFramePart;
import mobi.alriro.ffplayerlib.frame.CloseUpDownFramePart;
import mobi.alriro.ffplayerlib.frame.ColorfulLoveFramePart;
import mobi.alriro.ffplayerlib.frame.ColourEdgeFramePart;
import mobi.alriro.ffplayerlib.frame.Easter01FramePart;
import mobi.alriro.ffplayerlib.frame.EasterEggFramePart;
import mobi.alriro.ffplayerlib.frame.EasterFlowerFramePart;
import mobi.alriro.ffplayerlib.frame.EggFramePart;
import mobi.alriro.ffplayerlib.frame.FilmFramePart;
import mobi.alriro.ffplayerlib.frame.GoldFramePart;
import mobi.alriro.ffplayerlib.frame.GoldHeartFramePart;
import mobi.alriro.ffplayerlib.frame.HWCandyFramePart;
import mobi.alriro.ffplayerlib.frame.HWGhostFramePart;
import mobi.alriro.ffplayerlib.frame.HWNightFramePart;
import mobi.alriro.ffplayerlib.frame.HWPumpkinFramePart;
import mobi.alriro.ffplayerlib.frame.HWPumpkinPart;
import mobi.alriro.ffplayerlib.frame.HWSpiderFramePart;
import mobi.alriro.ffplayerlib.frame.JellyfishFramePart;
import mobi.alriro.ffplayerlib.frame.LightningFramePart;
import mobi.alriro.ffplayerlib.frame.MOMLoveFramePart;
import mobi.alriro.ffplayerlib.frame.MoMFlowerFramePart;
import mobi.alriro.ffplayerlib.frame.MosaicFramePart;
import mobi.alriro.ffplayerlib.frame.MotherLoveFramePart;
import mobi.alriro.ffplayerlib.frame.MothersDayFramePart;
import mobi.alriro.ffplayerlib.frame.MovieSenseFramePart;
import mobi.alriro.ffplayerlib.frame.NewYearsDay2020_Frame03FramePart;
import mobi.alriro.ffplayerlib.frame.NyBallsFramePart;
import mobi.alriro.ffplayerlib.frame.NyDataFramePart;
import mobi.alriro.ffplayerlib.frame.OpenLeftRightFramePart;
import mobi.alriro.ffplayerlib.frame.OpenUpDownFramePart;
import mobi.alriro.ffplayerlib.frame.PassThroughFramePart;
import mobi.alriro.ffplayerlib.frame.PetalFramePart;
import mobi.alriro.ffplayerlib.frame.PolaroidFourFramePart;
import mobi.alriro.ffplayerlib.frame.PolaroidThreeFramePart;
import mobi.alriro.ffplayerlib.frame.PolaroidTwoFramePart;
import mobi.alriro.ffplayerlib.frame.PurpleHeartFramePart;
import mobi.alriro.ffplayerlib.frame.RainbowLight02FramePart;
import mobi.alriro.ffplayerlib.frame.RainbowLightFramePart;
import mobi.alriro.ffplayerlib.frame.SantaclausFramePart;
import mobi.alriro.ffplayerlib.frame.SnowNewFramePart;
import mobi.alriro.ffplayerlib.frame.StarryFramePart;
import mobi.alriro.ffplayerlib.frame.SunLightFramePart;
import mobi.alriro.ffplayerlib.frame.SurfingFramePart;
import mobi.alriro.ffplayerlib.frame.SwayingLightsFramePart;
import mobi.alriro.ffplayerlib.frame.TechnologicalElementsFramePart;
import mobi.alriro.ffplayerlib.frame.TksDogFramePart;
import mobi.alriro.ffplayerlib.frame.TksFilbertFramePart;
import mobi.alriro.ffplayerlib.frame.TksLeaves01FramePart;
import mobi.alriro.ffplayerlib.frame.TksLeavesFramePart;
import mobi.alriro.ffplayerlib.frame.TksShatterFramePart;
import mobi.alriro.ffplayerlib.frame.TksTurkeyFramePart;
import mobi.alriro.ffplayerlib.frame.TksVideotapeFramePart;
import mobi.alriro.ffplayerlib.frame.VDCandyFramePart;
import mobi.alriro.ffplayerlib.frame.VDHeartFramePart;
import mobi.alriro.ffplayerlib.frame.VDPinkLoveFramePart;
import mobi.alriro.ffplayerlib.frame.VDRoseFramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_02FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_03FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_04FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_05FramePart;
import mobi.alriro.ffplayerlib.frame.WhiteCloudFramePart;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.TouchAnimPartMemento;
import mobi.alriro.ffplayerlib.mementos.TouchStickerAnimType;

/**
 * Subclasses supply onTouch and onRelease. Time-range handling, drawing, snapshots, splitting and
 * cloning are shared here, and the last three all depend on the two type mappings below agreeing
 * with each other.
 */
public abstract class AbsTouchAnimPart implements PartInterface , ObjectOriginator {

    /**
     * Starts true and is set back to true by clearAnimTouchData. Nothing in this class sets it to
     * false, so subclasses own the other transition.
     */
    protected boolean isFirst=true;
    /**
     * Inclusive lower bound of the half-open range that contains checks; the factory creates every
     * part at 0.
     */
    protected long startTime;
    /**
     * Exclusive upper bound; the constructor puts it 1000 after startTime.
     */
    protected long endTime;
    /**
     * Reference width that onDraw divides by: the drawn canvas width over this value gives the
     * scale passed to each image. It has to be set through setCanvasWidth or a memento before
     * drawing.
     */
    protected float canvasWidth;
    protected float canvasHeight;
    /**
     * Stored, cloned and saved in mementos. In the factory, only the heart branch sets it (to
     * 600); other parts keep whatever their constructor leaves until setDuration is called.
     */
    protected long duration;
    /**
     * Saved and restored by mementos, but not copied by clone.
     */
    protected long lastAddTime;
    protected long lastAddTime2;
    /**
     * Every point passed to touch() is appended here in call order. createMemento passes this list
     * on, and restoreFromMemento replays whatever list it gets back.
     */
    protected List<TouchData> touchDataList;
    protected Context context;
    /**
     * One generator per instance, created unseeded in the constructor.
     */
    protected Random random;
    /**
     * Read once at construction and not refreshed. The relative-size helpers scale against it, and
     * createMemento records it.
     */
    private float screenWidth;
    /**
     * Nothing in this class adds to the list, so only subclasses fill it. onDraw walks it, and
     * release and clearAnimTouchData empty it.
     */
    protected  List<AnimImage> animImages=new ArrayList<>();

    /**
     * Maps a TouchStickerAnimType to a new part starting at time 0, so with the constructor's
     * default span each part comes back covering 0 to 1000. The constants are compared by
     * identity, one after another. A type with no branch, or null, falls through to the final
     * return of null. Each branch needs a matching class branch in getTouchAnimType, because clone
     * goes through both directions.
     */
    public static  AbsTouchAnimPart CreateTouchAnimPartFromType(Context context, TouchStickerAnimType animType) {
        if (animType == TouchStickerAnimType.BALLOON_ANIM) {
            return new BalloonAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.HEART_ANIM) {
            AbsTouchAnimPart heartAnimPart = new HeartAnimPart(context, 0);
            // This is the only branch that adjusts the new part after construction. It replaces
            // whatever duration the constructor left with 600.
            heartAnimPart.setDuration(600);
            return heartAnimPart;
        } else if (animType == TouchStickerAnimType.FIRE_ANIM) {
            return new FireAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.BLUE_FIREANIM) {
            return new BlueFireAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.PURPLE_FIRE_ANIM) {
            return new PurpleFireAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.PETAL_ANIM) {
            return new PetalAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.TICKER_TAPE_ANIM) {
            return new TickerTapeAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.BUBBLE_ANIM) {
            return new BubbleAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.MOUTH_ANIM) {
            return new MouthAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.STAR_ANIM) {
            return new StarAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.BONE_ANIM) {
            return new BoneAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.COLOR_HEART_ANIM) {
            return new ColorHeartAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.GLASS_ANIM) {
            return new GlassAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.FEATHER_ANIM) {
            return new FeatherAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.HAZELNUT_ANIM) {
            return new HazelnutAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.LEAF_ANIM) {
            return new LeafAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.RED_HEART_ANIM) {
            return new RedHeartAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.COLOR_STAR_ANIM) {
            return new ColorStarAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.GOLD_SNOW_ANIM) {
            return new GoldSnowAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.GOLD_DOT_ANIM) {
            return new GoldDotAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.ROSE_ANIM) {
            return new RoseAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.MOUTH_COLOR_ANIM) {
            return new MouthColorAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.GIFT_ANIM) {
            return new GiftAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.EMOJIS_ANIM) {
            return new EmojisAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.CARROT_ANIM) {
            return new CarrotAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.COLOR_EGGANIM) {
            return new ColorEggAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.FLOWER_ANIM) {
            return new FlowerAnimPart(context, 0);
        }  else if (animType == TouchStickerAnimType.GOOD_ANIM) {
            return new GoodAnimPart(context, 0);
        }  else if (animType == TouchStickerAnimType.PINK_STAR_ANIM) {
            return new PinkStarAnimPart(context, 0);
        }  else if (animType == TouchStickerAnimType.MUSIC_NOTE_ANIM) {
            return new MusicNoteAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.MOTHER_LOVE_FRAME) {
            return new MotherLoveFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.EGG_FRAME) {
            return new EggFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.GOLD_HEART_FRAME) {
            return new GoldHeartFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.PURPLE_HEART_FRAME) {
            return new PurpleHeartFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.GOLD_FRAME) {
            return new GoldFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.MOSAIC_FRAME) {
            return new MosaicFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.COLOR_ROSE) {
            // Here the constant and class names do not share a stem (COLOR_ROSE builds
            // ColorBrushAnimPart), as with VD_HEART_TWO and BEACH_NEW below. getTouchAnimType
            // pairs them the same way, and both sides must change together.
            return new ColorBrushAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.HA_SYMBOLS) {
            return new HaSymbolsAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.SNOW_FRAME) {
            return new SnowNewFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.FIREWORKS) {
            return new FireworksAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.LEAFAGE) {
            return new LeafageAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.EASTER_TOUCH_01) {
            return new Easter_01_AnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.PARTICLE_TEXTURE_ANIM) {
            return new ParticleTextureAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.STARRY_FRAME) {
            return new StarryFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.SOUL_ANIM) {
            return new SoulAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.SKULL_ANIM) {
            return new SkullAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.BAT_ANIM) {
            return new BatAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.HW_PUMP) {
            return new HWPumpkinFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.HW_GHOST) {
            return new HWGhostFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.HW_SPIDER) {
            return new HWSpiderFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.TKS_DAY_LEAF_ANIM) {
            return new TksDayLeafAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.TKS_DAY_FLOWER_ANIM) {
            return new TksDayFlowerAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.TKS_DAY_LOVE_ANIM) {
            return new TksDayLoveAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.TKS_DAY_FILBERT_FRAME) {
            return new TksFilbertFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.TKS_DAY_SHATTER_FRAME) {
            return new TksShatterFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.TKS_DAY_LEAVES_FRAME) {
            return new TksLeavesFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.TKS_DAY_VIDEOTAPE_FRAME) {
            return new TksVideotapeFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.TKS_DOG_FRAME) {
            return new TksDogFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.CD_SNOWFLAKE_FRAME) {
            return new CDSnowflakeFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.CD_GOLDSNOW_FRAME) {
            return new CDGoldSnowFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.CD_STAR_ANIM) {
            return new CDStarAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.CD_COOKIES_ANIM) {
            return new CDCookiesAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.CD_GIFT_ANIM) {
            return new CDGiftAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.CD_SPEW_ANIM) {
            return new CDSpewAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.CD_SOCKS_FRAME) {
            return new CDSocksFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.CD_CUSTAR_ANIM) {
            return new CDClustersStarAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.NY_BALLOON_ANIM) {
            return new NyBalloonAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.NY_COOKIES_ANIM) {
            return new NyCookiesAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.NY_BALLS_FRAME) {
            return new NyBallsFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.NY_DATA_FRAME) {
            return new NyDataFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.COLORFUL_LOVE) {
            return new ColorfulLoveFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.ROSE) {
            return new VDRoseFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.VD_HEART_ONE) {
            return new VDHeartOneAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.VD_HEART_TWO) {
            return new VDHeartBlueAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.VD_HEART_THREE) {
            return new VDHeartThreeAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.WHITE_CLOUD) {
            return new WhiteCloudFramePart(context, 0);
        } else if (animType == TouchStickerAnimType.VD_LOVE) {
            return new VDLoveAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.VD_HEART_HIT) {
            return new VDHeartHitAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.VD_GOLD_LOVE) {
            return new VDGoldLoveAnimPart(context, 0);
        } else if (animType == TouchStickerAnimType.VD_CANDY) {
            return new VDCandyFramePart(context,0);
        }else if (animType == TouchStickerAnimType.VD_HEART) {
            return new VDHeartFramePart(context,0);
        } else if (animType == TouchStickerAnimType.VD_PINK_LOVE) {
            return new VDPinkLoveFramePart(context,0);
        }else if (animType == TouchStickerAnimType.PETAL) {
            return new PetalFramePart(context,0);
        }
        else if (animType == TouchStickerAnimType.JELLYFISH) {
            return new JellyfishFramePart(context,0);
        } else if (animType == TouchStickerAnimType.LIGHTNING) {
            return new LightningFramePart(context,0);
        }else if (animType == TouchStickerAnimType.COLOURS) {
            return new ColoursStarAnimPart(context,0);
        }else if (animType == TouchStickerAnimType.SANTACLAUS) {
            return new SantaclausFramePart(context,0);
        }
        else if (animType == TouchStickerAnimType.EASTER_EGG) {
            return new EasterEggFramePart(context,0);
        } else if (animType == TouchStickerAnimType.EASTER_FLOWER) {
            return new EasterFlowerFramePart(context,0);
        }
        else if (animType == TouchStickerAnimType.EASTER_EGG_ANIM) {
            return new EasterEggAnimPart(context,0);
        }else if (animType == TouchStickerAnimType.MOTHERSDAY) {
            return new MothersDayFramePart(context,0);
        }else if (animType == TouchStickerAnimType.MOM_LOVE) {
            return new MOMLoveFramePart(context,0);
        }else if (animType == TouchStickerAnimType.MOM_FLOWER) {
            return new MoMFlowerFramePart(context,0);
        }else if (animType == TouchStickerAnimType.MOM_TOUCH_HEART) {
            return new MOMHeartAnimPart(context,0);
        }else if (animType == TouchStickerAnimType.TEXTMOM) {
            return new TextMOMAnimPart(context,0);
        }else if (animType == TouchStickerAnimType.BEACH) {
            return new BeachFramePart(context,0);
        }else if (animType == TouchStickerAnimType.SURFING) {
            return new SurfingFramePart(context,0);
        } else if (animType == TouchStickerAnimType.PASSTHROUGH) {
            return new PassThroughFramePart(context,0);
        }else if (animType == TouchStickerAnimType.TECHNOLOGICAL) {
            return new TechnologicalElementsFramePart(context,0);
        } else if (animType == TouchStickerAnimType.OPEN) {
            return new OpenUpDownFramePart(context,0);
        } else if (animType == TouchStickerAnimType.OPEN_LEFT_RIGHT) {
            return new OpenLeftRightFramePart(context,0);
        } else if (animType == TouchStickerAnimType.CLOSE_LEFT_RIGHT) {
            return new CloseLeftRightFramePart(context,0);
        } else if (animType == TouchStickerAnimType.CLOSE_UP_DOWN) {
            return new CloseUpDownFramePart(context,0);
        } else if (animType == TouchStickerAnimType.MOVIE_SENSE) {
            return new MovieSenseFramePart(context,0);
        } else if (animType == TouchStickerAnimType.BEACH_NEW) {
            return new BlackFramePart(context,0);
        } else if (animType == TouchStickerAnimType.RAINBOW_LIGHT) {
            return new RainbowLightFramePart(context,0);
        }else if (animType == TouchStickerAnimType.SUN_LIGHT) {
            return new SunLightFramePart(context,0);
        }else if (animType == TouchStickerAnimType.RAINBOW_LIGHT_02) {
            return new RainbowLight02FramePart(context,0);
        }else if (animType == TouchStickerAnimType.POLAROID_TWO) {
            return new PolaroidTwoFramePart(context,0);
        }else if (animType == TouchStickerAnimType.POLAROID_THREE) {
            return new PolaroidThreeFramePart(context,0);
        }else if (animType == TouchStickerAnimType.POLAROID_FOUR) {
            return new PolaroidFourFramePart(context,0);
        }else if (animType == TouchStickerAnimType.COLOR_EDGE) {
            return new ColourEdgeFramePart(context,0);
        }else if (animType == TouchStickerAnimType.CAMERA_FRAME) {
            return new CameraFramePart(context,0);
        }else if (animType == TouchStickerAnimType.FILM_FRAME) {
            return new FilmFramePart(context,0);
        }else if (animType == TouchStickerAnimType.HW_CANDY) {
            return new HWCandyFramePart(context,0);
        }else if (animType == TouchStickerAnimType.HW_PUMPKIN) {
            return new HWPumpkinPart(context,0);
        }else if (animType == TouchStickerAnimType.HW_NIGHT) {
            return new HWNightFramePart(context,0);
        }else if (animType == TouchStickerAnimType.HW_SKELETON) {
            return new HumanSkeletonAnimPart(context,0);
        }else if (animType == TouchStickerAnimType.HW_FINGERPRINT) {
            return new FingerprintAnimPart(context,0);
        }else if (animType == TouchStickerAnimType.SUGAR) {
            return new SugarAnimPart(context,0);
        }else if (animType == TouchStickerAnimType.TOUCH_PUMPKIN) {
            return new PumpkinAnimPart(context,0);
        }else if (animType == TouchStickerAnimType.TKS_TURKEY) {
            return new TksTurkeyFramePart(context,0);
        }else if (animType == TouchStickerAnimType.TKS_LEAVES) {
            return new TksLeaves01FramePart(context,0);
        }else if (animType == TouchStickerAnimType.TOUCH_TKS_PUMPKIN) {
            return new TksDayPumpkinAnimPart(context,0);
        }else if (animType == TouchStickerAnimType.TOUCH_TKS_TURKEY) {
            return new TksDayTurkeyAnimPart(context,0);
        }else if (animType == TouchStickerAnimType.TOUCH_TKS_LEAF) {
            return new TksDayLeaf01AnimPart(context,0);
        } else if (animType == TouchStickerAnimType.TOUCH_TKS_LEAF_A) {
            return new TksDayLeaf02AnimPart(context,0);
        } else if (animType == TouchStickerAnimType.SWAYING_LIGHTS) {
            return new SwayingLightsFramePart(context,0);
        } else if (animType == TouchStickerAnimType.CHRISTMAS2020_02) {
            return new Christmas2020_02FramePart(context,0);
        } else if (animType == TouchStickerAnimType.CHRISTMAS2020_03) {
            return new Christmas2020_03FramePart(context,0);
        } else if (animType == TouchStickerAnimType.CHRISTMAS2020_04) {
            return new Christmas2020_04FramePart(context,0);
        } else if (animType == TouchStickerAnimType.CHRISTMAS2020_01_TOUCH) {
            return new Christmas2020_01AnimPart(context,0);
        } else if (animType == TouchStickerAnimType.CHRISTMAS2020_04_TOUCH) {
            return new Christmas2020_04AnimPart(context,0);
        } else if (animType == TouchStickerAnimType.NEW_YEARS_DAY_2020_01_FRAME) {
            return new NewYearsDay2020_Frame03FramePart(context,0);
        } else if (animType == TouchStickerAnimType.NEW_YEARS_DAY_2020_01_TOUCH) {
            return new NewYearsDay2020_Touch01AnimPart(context,0);
        } else if (animType == TouchStickerAnimType.NEW_YEARS_DAY_2020_02_TOUCH) {
            return new NewYearsDay2020_Touch02AnimPart(context,0);
        } else if (animType == TouchStickerAnimType.VALENTINES2020_03FRAME_PART) {
            return new Valentines2020_03FramePart(context,0);
        } else if (animType == TouchStickerAnimType.VALENTINES2020_04FRAME_PART) {
            return new Valentines2020_04FramePart(context,0);
        } else if (animType == TouchStickerAnimType.VALENTINES2020_05FRAME_PART) {
            return new Valentines2020_05FramePart(context,0);
        } else if (animType == TouchStickerAnimType.VALENTINES2020_02FRAME_PART) {
            return new Valentines2020_02FramePart(context,0);
        } else if (animType == TouchStickerAnimType.VALENTINES2020_01FRAME_PART) {
            // The fully qualified name selects the frame package's ValentinedayOneAnimPart.
            // getTouchAnimType compares against the same qualified class.
            return new mobi.alriro.ffplayerlib.frame.ValentinedayOneAnimPart(context,0);
        } else if (animType == TouchStickerAnimType.EASTER_01) {
            return new Easter01FramePart(context,0);
        }else if (animType == TouchStickerAnimType.SCRATCH_HW_ANIM) {
            return new ScratchHWAnimPart(context,0);
        }else if (animType == TouchStickerAnimType.WITCH_HW_ANIM_PART) {
            return new WitchHWAnimPart(context,0);
        }else if (animType == TouchStickerAnimType.TKS_BARRAGE) {
            return new BarrageFramePart(context, 0);
        }
        // Callers receive null for unmapped types. clone uses the result directly, so any class
        // that is to be cloned needs a branch here.
        return null;
    }

    /**
     * Sets up the shared state every subclass relies on: context, random source, screen width and
     * an empty touch list. startTime is taken as given, with no range check.
     */
    public AbsTouchAnimPart (Context context, long startTime) {
        this.context=context;
        this.startTime=startTime;
        // Default span of 1000. A part from the factory covers 0 to 1000 until restore, clone,
        // move or setEndTime changes it.
        this.endTime=startTime+1000;
        random=new Random();
        // The context must already be usable at construction, because the screen width is read
        // here once.
        screenWidth = DensityUtil.getScreenWidth(context);
        touchDataList=new ArrayList<>();
    }

    /**
     * Subclass reaction to one touch point at curTime. It runs from touch for live input, from
     * restoreFromMemento when saved points are replayed, and through touch when clone feeds
     * synthetic points. All three paths therefore lead through the same code.
     */
    protected abstract void onTouch(float tx, float ty, long curTime);

    /**
     * Subclass cleanup hook. release calls it only after animImages has already been cleared.
     */
    public abstract void onRelease();

    /**
     * Returns the part to its untouched state: isFirst true, no recorded points and no images. The
     * time range, canvas size, duration and lastAddTime are left as they are.
     */
    public   void clearAnimTouchData() {
        isFirst=true;
        touchDataList.clear();
        animImages.clear();
    }

    @Override
    public boolean contains(long time) {
        // With startTime 0 and endTime 1000, times 0 and 999 are inside and 1000 is not. Two parts
        // that meet at one instant therefore never both claim it.
        return startTime<=time&&time<endTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public float getFValueFromRelative(float value) {
        // Converts a length on a 1080-wide design scale to the screen's width units. On a 720-wide
        // screen, 540 becomes 540 / 1080 * 720 = 360.
        return (value/1080f)* screenWidth;
    }

    public int getIValueFromRelative(float value) {
        // Same conversion, rounded with Math.round. For example, 100 on a 720-wide screen is 66.67
        // and becomes 67.
        return Math.round((value / 1080f) * screenWidth);
    }

    public Bitmap getImageFromAssets(String filename) {
        // The small-screen flag is read on every call. When it is set, the sampled loader is used
        // with a factor of 2; otherwise the plain asset loader is used. The caller gets whatever
        // BitmapUtils returns in either case.
        if (AppContextHolder.isSmallScreen) {
            return BitmapUtils.loadSampledAssetBitmap(context.getResources(), filename,2);
        }else{
            return BitmapUtils.loadAssetBitmap(context.getResources(), filename);
        }
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void move(long moveTime) {
        // Shifts both ends by moveTime and keeps the length, so 0..1000 moved by 250 becomes
        // 250..1250, and a negative value moves the part earlier. Going through the setters means
        // a subclass override of them sees the change.
        setStartTime(startTime+moveTime);
        setEndTime(endTime+moveTime);
    }

    public void onDraw(Canvas canvas, long curTime) {
        // Timeline time becomes time since this part started. At curTime 2500 for a part starting
        // at 2000, drawTime is 500. Images are tested and drawn against this local clock, not
        // against curTime.
        long drawTime=curTime-startTime;
        for (AnimImage animImage : animImages) {
            if(animImage.contains(drawTime)){
                // The scale is the drawn canvas width over the reference canvasWidth, so 1440 over
                // 720 gives 2.0. It is recomputed for each visible image. A canvasWidth of 0 makes
                // the float division yield infinity rather than throw.
                float scal= (float)canvas.getWidth()/(float)canvasWidth;
                // Each image gets time measured from its own start. In the example above, an image
                // starting at 300 receives 200.
                animImage.onDraw(canvas,drawTime-animImage.getStartTime(),scal);
            }
        }
    }

    /**
     * Drops the images first and then lets the subclass clean up, so onRelease runs with an empty
     * animImages list. Recorded touches and the time range stay in place.
     */
    public void release() {
        animImages.clear();
        onRelease();
    }


    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Any other memento type is ignored and the part stays unchanged.
        if(memento instanceof  TouchAnimPartMemento){
            TouchAnimPartMemento tmem= (TouchAnimPartMemento) memento;
            // The times are written to the fields directly, so subclass overrides of setStartTime
            // and setEndTime are not called here, unlike in move.
            startTime=tmem.getStartTime();
            endTime=tmem.getEndTime();
            // Duration and canvas size are in place before the replay below, so onTouch sees the
            // restored values while it rebuilds.
            setDuration(tmem.getDuration());
            setCanvasWidth(tmem.getCanvasWidth());
            setCanvasHeight(tmem.getCanvasHeight());
            lastAddTime=tmem.getLastAddTime();
            // This field now refers to whatever list the memento returns, replacing the points
            // recorded before. The old list is not merged in.
            touchDataList =tmem.getTouchDataList();
            for(TouchData touchData : touchDataList){
                // The replay goes through onTouch, not touch. touch would append every point to
                // the very list being walked, which would duplicate each record during the loop.
                this.onTouch(touchData.x,touchData.y,touchData.time);
            }
        }
    }

    public void setCanvasHeight(float canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public void setCanvasWidth(float canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setEndTime(long endTime) {
        // No check keeps endTime after startTime. A reversed range makes contains false for every
        // time.
        this.endTime=endTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime=startTime;
    }

    @Override
    public String toString() {
        // Debug text with the simple class name and the range, for example "name: HeartAnimPart
        // startTime: 0 endTime 1000".
        return "name: "+this.getClass().getSimpleName()+" startTime: " +
                ""+startTime+" endTime "+endTime;
    }

    /**
     * Entry point for live input. It records the point with its time and then passes it to the
     * subclass, so touchDataList already holds this point when onTouch runs.
     */
    public void touch(float tx, float ty,long curTime)
    {
        TouchData touchData=new TouchData();
        touchData.time=curTime;
        touchData.x=tx;
        touchData.y=ty;
        touchDataList.add(touchData);
        onTouch(tx,ty,curTime);
    }

    @Override
    public TouchAnimPartMemento createMemento() {
        // Snapshot of the range, canvas size, duration, screen width, lastAddTime and recorded
        // touches. The list object itself is handed to the setter. Images are not stored, because
        // a restore rebuilds them by replaying the touches.
        TouchAnimPartMemento memento=new TouchAnimPartMemento();
        memento.setCanvasWidth(canvasWidth);
        memento.setCanvasHeight(canvasHeight);
        memento.setDuration(duration);
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setScreenWidth(screenWidth);
        memento.setTouchDataList(touchDataList);
        memento.setLastAddTime(lastAddTime);
        // The type comes from the exact runtime class. A class without a branch in
        // getTouchAnimType leaves the memento's type null.
        TouchStickerAnimType animType= getTouchAnimType(this.getClass());
        memento.setTouchStickerAnimType(animType);
        return memento;
    }

    /**
     * Splits only when splitTime lies strictly inside the part; a split at or outside either end
     * returns null and changes nothing. This part keeps the front half and the returned part gets
     * the back half. For 0..1000 split at 400, this becomes 0..400 and the new part 400..1000.
     */
    @Override
    public AbsTouchAnimPart splitByTime(long splitTime) {
        if(startTime<splitTime&&splitTime<endTime){
            // The copy comes from clone, which copies the full original range. At this point both
            // parts still span startTime to endTime.
            AbsTouchAnimPart part=(AbsTouchAnimPart) clone();
            // Starts at the split; with half-open ranges the front half already excludes
            // splitTime, so the two halves do not both claim it.
            part.setStartTime(splitTime);
            // This part's end is trimmed only after cloning. Trimming first would hand the clone
            // an end equal to splitTime and, once its start moved to splitTime, an empty range.
            setEndTime(splitTime);
            return part;
        }
        return null;
    }

    @Override
    public AbsTouchAnimPart clone() {
        // Rebuilds through the type mapping instead of Object.clone, so the copy is a fresh
        // instance of the same class with its own lists, random source and screen width. The class
        // must be listed both in getTouchAnimType and in the factory.
        TouchStickerAnimType animType=getTouchAnimType(this.getClass());
        AbsTouchAnimPart animPart= CreateTouchAnimPartFromType(context,animType);
        // Range, duration and canvas size are copied field by field. lastAddTime, isFirst,
        // animImages and this part's recorded touches are not copied.
        animPart.startTime=startTime;
        animPart.endTime=endTime;
        animPart.duration=duration;
        animPart.canvasWidth=canvasWidth;
        animPart.canvasHeight=canvasHeight;
        // Instead of the original touches, the copy receives a point at (0, 0) every 20 from
        // startTime to endTime inclusive, each recorded through touch. A 0..1000 part gets 51
        // points: 0, 20, and so on up to 1000. A range whose length is not a multiple of 20 stops
        // at the last step not beyond the end, so 0..1010 ends at 1000.
        long stepTime=20;
        for(long i=startTime;i<=endTime;i+=stepTime){
            animPart.touch(0,0,i);
        }
        return animPart;
    }

    /**
     * Reverse of the factory, from exact class to type. Matching uses ==, so a subclass of a
     * listed class does not match its parent's branch. Branches are tried in order and the first
     * match wins.
     */
    public TouchStickerAnimType getTouchAnimType(Class clas) {
        if (clas == BalloonAnimPart.class) {
            return TouchStickerAnimType.BALLOON_ANIM;
        } else if (clas == HeartAnimPart.class) {
            return TouchStickerAnimType.HEART_ANIM;
        } else if (clas == FireAnimPart.class) {
            return TouchStickerAnimType.FIRE_ANIM;
        } else if (clas == BlueFireAnimPart.class) {
            return TouchStickerAnimType.BLUE_FIREANIM;
        } else if (clas == PurpleFireAnimPart.class) {
            return TouchStickerAnimType.PURPLE_FIRE_ANIM;
        } else if (clas == PetalAnimPart.class) {
            return TouchStickerAnimType.PETAL_ANIM;
        } else if (clas == TickerTapeAnimPart.class) {
            return TouchStickerAnimType.TICKER_TAPE_ANIM;
        } else if (clas == BubbleAnimPart.class) {
            return TouchStickerAnimType.BUBBLE_ANIM;
        } else if (clas == MouthAnimPart.class) {
            return TouchStickerAnimType.MOUTH_ANIM;
        } else if (clas == StarAnimPart.class) {
            return TouchStickerAnimType.STAR_ANIM;
        } else if (clas == BoneAnimPart.class) {
            return TouchStickerAnimType.BONE_ANIM;
        } else if (clas == ColorHeartAnimPart.class) {
            return TouchStickerAnimType.COLOR_HEART_ANIM;
        }else if (clas == GlassAnimPart.class) {
            return TouchStickerAnimType.GLASS_ANIM;
        }else if (clas == FeatherAnimPart.class) {
            return TouchStickerAnimType.FEATHER_ANIM;
        }else if (clas == HazelnutAnimPart.class) {
            return TouchStickerAnimType.HAZELNUT_ANIM;
        }else if (clas == LeafAnimPart.class) {
            return TouchStickerAnimType.LEAF_ANIM;
        }else if (clas == RedHeartAnimPart.class) {
            return TouchStickerAnimType.RED_HEART_ANIM;
        }else if (clas == ColorStarAnimPart.class) {
            return TouchStickerAnimType.COLOR_STAR_ANIM;
        }else if (clas == GoldSnowAnimPart.class) {
            return TouchStickerAnimType.GOLD_SNOW_ANIM;
        }else if (clas == GoldDotAnimPart.class) {
            return TouchStickerAnimType.GOLD_DOT_ANIM;
        }else if (clas == RoseAnimPart.class) {
            return TouchStickerAnimType.ROSE_ANIM;
        }else if (clas == MouthColorAnimPart.class) {
            return TouchStickerAnimType.MOUTH_COLOR_ANIM;
        }else if (clas == GiftAnimPart.class) {
            return TouchStickerAnimType.GIFT_ANIM;
        } else if (clas == EmojisAnimPart.class) {
            return TouchStickerAnimType.EMOJIS_ANIM;
        } else if (clas == CarrotAnimPart.class) {
            return TouchStickerAnimType.CARROT_ANIM;
        } else if (clas == ColorEggAnimPart.class) {
            return TouchStickerAnimType.COLOR_EGGANIM;
        } else if (clas == FlowerAnimPart.class) {
            return TouchStickerAnimType.FLOWER_ANIM;
        } else if (clas == GoodAnimPart.class) {
            return TouchStickerAnimType.GOOD_ANIM;
        } else if (clas == PinkStarAnimPart.class) {
            return TouchStickerAnimType.PINK_STAR_ANIM;
        } else if (clas == MusicNoteAnimPart.class) {
            return TouchStickerAnimType.MUSIC_NOTE_ANIM;
        } else if (clas == MotherLoveFramePart.class) {
            return TouchStickerAnimType.MOTHER_LOVE_FRAME;
        } else if (clas == EggFramePart.class) {
            return TouchStickerAnimType.EGG_FRAME;
        } else if (clas == GoldHeartFramePart.class) {
            return TouchStickerAnimType.GOLD_HEART_FRAME;
        } else if (clas == PurpleHeartFramePart.class) {
            return TouchStickerAnimType.PURPLE_HEART_FRAME;
        } else if (clas == GoldFramePart.class) {
            return TouchStickerAnimType.GOLD_FRAME;
        } else if (clas == MosaicFramePart.class) {
            return TouchStickerAnimType.MOSAIC_FRAME;
        } else if (clas == ParticleTextureAnimPart.class) {
            return TouchStickerAnimType.PARTICLE_TEXTURE_ANIM;
        } else if (clas == ColorBrushAnimPart.class) {
            return TouchStickerAnimType.COLOR_ROSE;
        } else if (clas == HaSymbolsAnimPart.class) {
            return TouchStickerAnimType.HA_SYMBOLS;
        } else if (clas == SnowNewFramePart.class) {
            return TouchStickerAnimType.SNOW_FRAME;
        } else if (clas == StarryFramePart.class) {
            return TouchStickerAnimType.STARRY_FRAME;
        } else if (clas == SoulAnimPart.class) {
            return TouchStickerAnimType.SOUL_ANIM;
        } else if (clas == SkullAnimPart.class) {
            return TouchStickerAnimType.SKULL_ANIM;
        } else if (clas == BatAnimPart.class) {
            return TouchStickerAnimType.BAT_ANIM;
        } else if (clas == HWGhostFramePart.class) {
            return TouchStickerAnimType.HW_GHOST;
        } else if (clas == HWPumpkinFramePart.class) {
            return TouchStickerAnimType.HW_PUMP;
        } else if (clas == HWSpiderFramePart.class) {
            return TouchStickerAnimType.HW_SPIDER;
        } else if (clas == TksDayLeafAnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_LEAF_ANIM;
        } else if (clas == TksDayFlowerAnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_FLOWER_ANIM;
        } else if (clas == TksDayLoveAnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_LOVE_ANIM;
        } else if (clas == TksFilbertFramePart.class) {
            return TouchStickerAnimType.TKS_DAY_FILBERT_FRAME;
        } else if (clas == TksShatterFramePart.class) {
            return TouchStickerAnimType.TKS_DAY_SHATTER_FRAME;
        } else if (clas == TksLeavesFramePart.class) {
            return TouchStickerAnimType.TKS_DAY_LEAVES_FRAME;
        } else if (clas == TksVideotapeFramePart.class) {
            return TouchStickerAnimType.TKS_DAY_VIDEOTAPE_FRAME;
        } else if (clas == TksDogFramePart.class) {
            return TouchStickerAnimType.TKS_DOG_FRAME;
        } else if (clas == TksTurkeyFramePart.class) {
            return TouchStickerAnimType.TKS_TURKEY;
        } else if (clas == TksLeaves01FramePart.class) {
            return TouchStickerAnimType.TKS_LEAVES;
        }else if (clas == TksDayTurkeyAnimPart.class) {
            return TouchStickerAnimType.TOUCH_TKS_TURKEY;
        }else if (clas == TksDayPumpkinAnimPart.class) {
            return TouchStickerAnimType.TOUCH_TKS_PUMPKIN;
        } else if (clas == PetalFramePart.class) {
            return TouchStickerAnimType.PETAL;
        }  else if (clas == CDSnowflakeFramePart.class) {
            return TouchStickerAnimType.CD_SNOWFLAKE_FRAME;
        }else if (clas == CDGoldSnowFramePart.class) {
            return TouchStickerAnimType.CD_GOLDSNOW_FRAME;
        }  else if (clas == CDStarAnimPart.class) {
            return TouchStickerAnimType.CD_STAR_ANIM;
        }else if (clas == CDCookiesAnimPart.class) {
            return TouchStickerAnimType.CD_COOKIES_ANIM;
        }else if (clas == CDGiftAnimPart.class) {
            return TouchStickerAnimType.CD_GIFT_ANIM;
        }  else if (clas == CDSpewAnimPart.class) {
            return TouchStickerAnimType.CD_SPEW_ANIM;
        } else if (clas == CDSocksFramePart.class) {
            return TouchStickerAnimType.CD_SOCKS_FRAME;
        } else if (clas == CDClustersStarAnimPart.class) {
            return TouchStickerAnimType.CD_CUSTAR_ANIM;
        }else if (clas == NyBalloonAnimPart.class) {
            return TouchStickerAnimType.NY_BALLOON_ANIM;
        }else if (clas == NyCookiesAnimPart.class) {
            return TouchStickerAnimType.NY_COOKIES_ANIM;
        }else if (clas == NyBallsFramePart.class) {
            return TouchStickerAnimType.NY_BALLS_FRAME;
        }else if (clas == NyDataFramePart.class) {
            return TouchStickerAnimType.NY_DATA_FRAME;
        }else if (clas == ColorfulLoveFramePart.class) {
            return TouchStickerAnimType.COLORFUL_LOVE;
        }else if (clas == VDRoseFramePart.class) {
            return TouchStickerAnimType.ROSE;
        }else if (clas == VDHeartOneAnimPart.class) {
            return TouchStickerAnimType.VD_HEART_ONE;
        }else if (clas == VDHeartBlueAnimPart.class) {
            return TouchStickerAnimType.VD_HEART_TWO;
        }else if (clas == VDHeartThreeAnimPart.class) {
            return TouchStickerAnimType.VD_HEART_THREE;
        }else if (clas == WhiteCloudFramePart.class) {
            return TouchStickerAnimType.WHITE_CLOUD;
        }  else if (clas == VDLoveAnimPart.class) {
            return TouchStickerAnimType.VD_LOVE;
        }else if (clas == VDHeartHitAnimPart.class) {
            return TouchStickerAnimType.VD_HEART_HIT;
        }  else if (clas == VDGoldLoveAnimPart.class) {
            return TouchStickerAnimType.VD_GOLD_LOVE;
        }else if (clas == VDCandyFramePart.class) {
            return TouchStickerAnimType.VD_CANDY;
        }else if (clas == VDHeartFramePart.class) {
            return TouchStickerAnimType.VD_HEART;
        }else if (clas == VDPinkLoveFramePart.class) {
            return TouchStickerAnimType.VD_PINK_LOVE;
        }else if (clas == PetalFramePart.class) {
            return TouchStickerAnimType.PETAL;
        } else if (clas == JellyfishFramePart.class) {
            return TouchStickerAnimType.JELLYFISH;
        }else if (clas == LightningFramePart.class) {
            return TouchStickerAnimType.LIGHTNING;
        }else if (clas == ColoursStarAnimPart.class) {
            return TouchStickerAnimType.COLOURS;
        }else if (clas == SantaclausFramePart.class) {
            return TouchStickerAnimType.SANTACLAUS;
        }  else if (clas == EasterEggFramePart.class) {
            return TouchStickerAnimType.EASTER_EGG;
        }else if (clas == EasterFlowerFramePart.class) {
            return TouchStickerAnimType.EASTER_FLOWER;
        }  else if (clas == EasterEggAnimPart.class) {
            return TouchStickerAnimType.EASTER_EGG_ANIM;
        }else if (clas == MothersDayFramePart.class) {
            return TouchStickerAnimType.MOTHERSDAY;
        }else if (clas == MOMLoveFramePart.class) {
            return TouchStickerAnimType.MOM_LOVE;
        }else if (clas == MoMFlowerFramePart.class) {
            return TouchStickerAnimType.MOM_FLOWER;
        }else if (clas == MOMHeartAnimPart.class) {
            return TouchStickerAnimType.MOM_TOUCH_HEART;
        }else if (clas == TextMOMAnimPart.class) {
            return TouchStickerAnimType.TEXTMOM;
        }else if (clas == FireworksAnimPart.class) {
            return TouchStickerAnimType.FIREWORKS;
        }else if (clas == LeafageAnimPart.class) {
            return TouchStickerAnimType.LEAFAGE;
        }else if (clas == TksDayLeaf01AnimPart.class) {
            return TouchStickerAnimType.TOUCH_TKS_LEAF;
        }else if (clas == TksDayLeaf02AnimPart.class) {
            return TouchStickerAnimType.TOUCH_TKS_LEAF_A;
        } else if (clas == TechnologicalElementsFramePart.class) {
            return TouchStickerAnimType.TECHNOLOGICAL;
        } else if (clas == BeachFramePart.class) {
            return TouchStickerAnimType.BEACH;
        } else if (clas == SurfingFramePart.class) {
            return TouchStickerAnimType.SURFING;
        } else if (clas == PassThroughFramePart.class) {
            return TouchStickerAnimType.PASSTHROUGH;
        }else if (clas == OpenUpDownFramePart.class) {
            return TouchStickerAnimType.OPEN;
        } else if (clas == OpenLeftRightFramePart.class) {
            return TouchStickerAnimType.OPEN_LEFT_RIGHT;
        } else if (clas == CloseLeftRightFramePart.class) {
            return TouchStickerAnimType.CLOSE_LEFT_RIGHT;
        } else if (clas == CloseUpDownFramePart.class) {
            return TouchStickerAnimType.CLOSE_UP_DOWN;
        } else if (clas == MovieSenseFramePart.class) {
            return TouchStickerAnimType.MOVIE_SENSE;
        } else if (clas == BlackFramePart.class) {
            return TouchStickerAnimType.BEACH_NEW;
        }else if (clas == RainbowLightFramePart.class) {
            return TouchStickerAnimType.RAINBOW_LIGHT;
        }else if (clas == SunLightFramePart.class) {
            return TouchStickerAnimType.SUN_LIGHT;
        }else if (clas == RainbowLight02FramePart.class) {
            return TouchStickerAnimType.RAINBOW_LIGHT_02;
        }  else if (clas == PolaroidTwoFramePart.class) {
            return TouchStickerAnimType.POLAROID_TWO;
        }else if (clas == PolaroidThreeFramePart.class) {
            return TouchStickerAnimType.POLAROID_THREE;
        }else if (clas == PolaroidFourFramePart.class) {
            return TouchStickerAnimType.POLAROID_FOUR;
        }else if (clas == ColourEdgeFramePart.class) {
            return TouchStickerAnimType.COLOR_EDGE;
        }else if (clas == CameraFramePart.class) {
            return TouchStickerAnimType.CAMERA_FRAME;
        }else if (clas == FilmFramePart.class) {
            return TouchStickerAnimType.FILM_FRAME;
        }else if (clas == HWCandyFramePart.class) {
            return TouchStickerAnimType.HW_CANDY;
        }else if (clas == HWPumpkinPart.class) {
            return TouchStickerAnimType.HW_PUMPKIN;
        }else if (clas == HWNightFramePart.class) {
            return TouchStickerAnimType.HW_NIGHT;
        }else if (clas == HumanSkeletonAnimPart.class) {
            return TouchStickerAnimType.HW_SKELETON;
        }else if (clas == FingerprintAnimPart.class) {
            return TouchStickerAnimType.HW_FINGERPRINT;
        }else if (clas == SugarAnimPart.class) {
            return TouchStickerAnimType.SUGAR;
        }else if (clas == PumpkinAnimPart.class) {
            return TouchStickerAnimType.TOUCH_PUMPKIN;
        } else if (clas == SwayingLightsFramePart.class) {
            return TouchStickerAnimType.SWAYING_LIGHTS;
        } else if (clas == Christmas2020_02FramePart.class) {
            return TouchStickerAnimType.CHRISTMAS2020_02;
        }else if (clas == Christmas2020_03FramePart.class) {
            return TouchStickerAnimType.CHRISTMAS2020_03;
        }else if (clas == Christmas2020_04FramePart.class) {
            return TouchStickerAnimType.CHRISTMAS2020_04;
        }else if (clas == Christmas2020_01AnimPart.class) {
            return TouchStickerAnimType.CHRISTMAS2020_01_TOUCH;
        }else if (clas == Christmas2020_04AnimPart.class) {
            return TouchStickerAnimType.CHRISTMAS2020_04_TOUCH;
        }else if (clas == NewYearsDay2020_Frame03FramePart.class) {
            return TouchStickerAnimType.NEW_YEARS_DAY_2020_01_FRAME;
        }else if (clas == NewYearsDay2020_Touch01AnimPart.class) {
            return TouchStickerAnimType.NEW_YEARS_DAY_2020_01_TOUCH;
        }else if (clas == NewYearsDay2020_Touch02AnimPart.class) {
            return TouchStickerAnimType.NEW_YEARS_DAY_2020_02_TOUCH;
        } else if (clas == Valentines2020_03FramePart.class) {
            return TouchStickerAnimType.VALENTINES2020_03FRAME_PART;
        }else if (clas == Valentines2020_04FramePart.class) {
            return TouchStickerAnimType.VALENTINES2020_04FRAME_PART;
        }else if (clas == Valentines2020_05FramePart.class) {
            return TouchStickerAnimType.VALENTINES2020_05FRAME_PART;
        } else if (clas == Valentines2020_02FramePart.class) {
            return TouchStickerAnimType.VALENTINES2020_02FRAME_PART;
        } else if (clas == mobi.alriro.ffplayerlib.frame.ValentinedayOneAnimPart.class) {
            return TouchStickerAnimType.VALENTINES2020_01FRAME_PART;
        } else if (clas == Easter01FramePart.class) {
            return TouchStickerAnimType.EASTER_01;
        } else if (clas == Easter_01_AnimPart.class) {
            return TouchStickerAnimType.EASTER_TOUCH_01;
        }else if (clas == ScratchHWAnimPart.class) {
            return TouchStickerAnimType.SCRATCH_HW_ANIM;
        }else if (clas == WitchHWAnimPart.class) {
            return TouchStickerAnimType.WITCH_HW_ANIM_PART;
        }else if (clas == BarrageFramePart.class) {
            return TouchStickerAnimType.TKS_BARRAGE;
        }
        // Null for any class without a branch. createMemento stores that null, and clone passes it
        // to the factory, which returns null for it as well.
        return null;
    }

    @Override
    public int hashCode() {
        // Every instance reports the same hash code. equals is not overridden in this class, so
        // hashed collections still tell instances apart by identity, but all of them fall into the
        // same bucket.
        return 65618;
    }

    /**
     * Shared by all instances of every subclass. For each key class, it holds the parts registered
     * through addCreateObjectRecord and not yet removed. An entry disappears when
     * delCreateObjectRecord removes the last part under it.
     */
    private static HashMap<Class<? extends AbsTouchAnimPart>,BitmapUseTable> bitmapUseTable=new HashMap<>();

    @Override
    public long getOriginatorMark() {
        // Constant 0 for every part, whatever its class or range.
        return 0;
    }

    public boolean isFirst() {
        return isFirst;
    }

    /**
     * A non-static inner class, so each table also holds a reference to the part that created it.
     * It counts entries rather than distinct parts: the same part added twice counts twice.
     */
    public class BitmapUseTable {
        private List<AbsTouchAnimPart> useList=new ArrayList<>();

        /**
         * Appends without a duplicate check.
         */
        public void addUsePart(AbsTouchAnimPart part) {
            useList.add(part);
        }

        /**
         * Removes one entry matching by equals and reports how many remain. Removing a part that
         * is not listed changes nothing and just returns the current size.
         */
        public int delUsePart(AbsTouchAnimPart part) {
            useList.remove(part);
            return useList.size();
        }

        public int size() {
            return useList.size();
        }
    }

    /**
     * Registers this part under clas, always, and reports whether it is now the only user. The
     * first part of a class gets a new table and true. A second part while the first is still
     * registered gets false. Once both are removed the entry is gone, so the next registration
     * returns true again. The caller picks the key, which need not be this part's own class.
     */
    public boolean addCreateObjectRecord(Class<? extends AbsTouchAnimPart> clas) {
        BitmapUseTable bitmapUseTable1=bitmapUseTable.get(clas);
        if(bitmapUseTable1==null){
            bitmapUseTable1=new BitmapUseTable();
            bitmapUseTable1.addUsePart(this);
            bitmapUseTable.put(clas,bitmapUseTable1);
            return true;
        }else{
            // An existing but empty table also counts as a first user, so true comes back whether
            // the table is new or was left empty.
            if(bitmapUseTable1.size()==0){
                bitmapUseTable1.addUsePart(this);
                return true;
            }
            bitmapUseTable1.addUsePart(this);
            return false;
        }
    }

    /**
     * Unregisters this part from the table for clas and reports whether that emptied it. When it
     * does, the map entry is dropped, so a later addCreateObjectRecord starts a new table.
     */
    public boolean delCreateObjectRecord(Class<? extends AbsTouchAnimPart> clas) {
        BitmapUseTable bitmapUseTable1=bitmapUseTable.get(clas);
        if(bitmapUseTable1!=null){
            int tableSize=bitmapUseTable1.delUsePart(this);
            // True only when the table exists and has no entries left after this removal.
            if(tableSize==0){
                bitmapUseTable.remove(clas);
                return true;
            }
        }
        // False when the class has no table or when entries remain. That includes the case where
        // this part was never registered but other parts were.
        return false;
    }
}
