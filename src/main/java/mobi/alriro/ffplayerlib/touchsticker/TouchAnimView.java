/*
 * Shows touch-driven and frame-style sticker animations over video playback, drawing every part in
 * a shared list whose time span covers the current playback time. The caller supplies the part
 * list, an optional VideoProject, a listener and a selected animation class, then keeps pushing
 * the playback time through setPlayNowTime, which also triggers a redraw. In TOUCH mode a
 * finger-down builds a new part through createAnimPart, which picks the concrete class and its
 * duration; later moves feed the same part until playback passes its end time. In FRAME mode
 * startFrameAnim creates one part that setPlayNowTime keeps extending until stopFrameAnim ends it.
 * Both modes share nowAnimPart, animType and the listener, so stopFrameAnim must run before touch
 * input works again.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.core.VideoProject;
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
import mobi.alriro.ffplayerlib.frame.DeerFramePart;
import mobi.alriro.ffplayerlib.frame.Easter01FramePart;
import mobi.alriro.ffplayerlib.frame.EasterEggFramePart;
import mobi.alriro.ffplayerlib.frame.EasterFlowerFramePart;
import mobi.alriro.ffplayerlib.frame.EggFramePart;
import mobi.alriro.ffplayerlib.frame.FilmFramePart;
import mobi.alriro.ffplayerlib.frame.GoldFramePart;
import mobi.alriro.ffplayerlib.frame.GoldHeartFramePart;
import mobi.alriro.ffplayerlib.frame.GrassFramePart;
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
import mobi.alriro.ffplayerlib.frame.PolaroidFramePart;
import mobi.alriro.ffplayerlib.frame.PolaroidThreeFramePart;
import mobi.alriro.ffplayerlib.frame.PolaroidTwoFramePart;
import mobi.alriro.ffplayerlib.frame.PumpkinFramePart;
import mobi.alriro.ffplayerlib.frame.PurpleHeartFramePart;
import mobi.alriro.ffplayerlib.frame.RainbowLight02FramePart;
import mobi.alriro.ffplayerlib.frame.RainbowLightFramePart;
import mobi.alriro.ffplayerlib.frame.SantaclausFramePart;
import mobi.alriro.ffplayerlib.frame.SnowFramePart;
import mobi.alriro.ffplayerlib.frame.SnowNewFramePart;
import mobi.alriro.ffplayerlib.frame.SnowmanFramePart;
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
import mobi.alriro.ffplayerlib.frame.TurkeyFramePart;
import mobi.alriro.ffplayerlib.frame.VDCandyFramePart;
import mobi.alriro.ffplayerlib.frame.VDHeartFramePart;
import mobi.alriro.ffplayerlib.frame.VDPinkLoveFramePart;
import mobi.alriro.ffplayerlib.frame.VDRoseFramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_02FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_03FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_04FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_05FramePart;
import mobi.alriro.ffplayerlib.frame.WhiteCloudFramePart;

/**
 * A View subclass with no timer of its own: it draws only when setPlayNowTime invalidates it, so
 * animation advances exactly as fast as the caller reports playback time.
 */
public class TouchAnimView extends View {
	/**
	 * Optional project that receives each part built by createAnimPart; when null, parts are still
	 * drawn from animParts but not registered with a project.
	 */
	private VideoProject videoProject;
	/**
	 * Caller-owned list that this view both reads in onDraw and appends to on touch-down and in
	 * startFrameAnim, so new parts show up in the caller's list as well.
	 */
	private List<PartInterface> animParts;
	/**
	 * Latest playback time from setPlayNowTime; it is the start time handed to every new part, the
	 * time passed to touch(), and the time each part is drawn at.
	 */
	private long playNowTime;
	/**
	 * Class object used as the key in createAnimPart; while null, onTouchEvent rejects every
	 * gesture.
	 */
	private Class selectAnimClass;
	/**
	 * Playback time of the most recent touch-down, move or frame start; holds -1 until the first
	 * of these.
	 */
	private long lastTouchTime = -1;
	/**
	 * The one part currently receiving touch() updates, either from finger moves or from
	 * setPlayNowTime in FRAME mode; null when nothing is active.
	 */
	private AbsTouchAnimPart nowAnimPart;
	/**
	 * Gatekeeper and observer for touch animations; without one, touch-downs are refused.
	 */
	private TouchAnimListener listener;
	/**
	 * Starts in TOUCH, so finger input is accepted until startFrameAnim switches to FRAME.
	 */
	private AnimType animType = AnimType.TOUCH;

	/**
	 * Code-only constructor; no state beyond the field defaults is set, so the setters must be
	 * called before anything is drawn or touched.
	 */
	public TouchAnimView(Context context) {
		super(context);
	}

	/**
	 * Layout-inflation constructor; like the other one it leaves animParts null, so setAnimParts
	 * must come before startFrameAnim or any accepted touch.
	 */
	public TouchAnimView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Draws every touch part active at the current playback time, in list order, so later parts
	 * paint over earlier ones.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A null list simply draws nothing rather than failing.
		if (animParts != null) {
			for (PartInterface p : animParts) {
				// The list may hold other PartInterface kinds; only AbsTouchAnimPart entries are
				// drawn here.
				if (p instanceof AbsTouchAnimPart) {
					// Finished parts are never removed from the list; they are filtered out here
					// by their time span on each draw, and come back into view if playback is
					// moved back into their span.
					if (p.contains(playNowTime)) {
						((AbsTouchAnimPart) p).onDraw(canvas, playNowTime);
					}
				}
			}
		}
	}

	/**
	 * Turns a gesture into a new animation part and feeds its movement; returns false to decline
	 * the gesture when not in TOUCH mode, when no class is selected, or when no list is set.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// FRAME mode owns nowAnimPart, so finger input is ignored entirely until stopFrameAnim
		// restores TOUCH.
		if (animType != AnimType.TOUCH) {
			return false;
		}
		if (selectAnimClass == null) {
			return false;
		}
		if (animParts == null) {
			return false;
		}
		// Compares the raw action, so multi-touch pointer actions fall through all three branches
		// and are consumed without effect.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// a touch only starts an animation when a listener allows it
			if (listener == null || !listener.onStart()) {
				// Returning false on the down event tells Android the view does not want this
				// gesture, so its later move and up events are not delivered here either.
				return false;
			}
			// Each down creates a fresh part and replaces nowAnimPart; the previous part keeps its
			// own end time in the list but receives no more moves, and no onStop is sent for it.
			nowAnimPart = createAnimPart(selectAnimClass);
			// Seeds the new part with the finger position in view pixels at the current playback
			// time.
			nowAnimPart.touch(event.getX(), event.getY(), playNowTime);
			// Appending to the shared list is what makes the part visible to onDraw and to the
			// list's owner.
			animParts.add(nowAnimPart);
			// Records the down time in lastTouchTime alongside the new part.
			lastTouchTime = playNowTime;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Once setPlayNowTime has cleared an expired part, further moves in the same gesture
			// are ignored until a new down starts another part.
			if (nowAnimPart != null) {
				nowAnimPart.touch(event.getX(), event.getY(), playNowTime);
			}
			// The time is recorded even when the move has no part to feed.
			lastTouchTime = playNowTime;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Lifting the finger only notifies the listener; the part is not cleared here and runs
			// on until its end time passes in setPlayNowTime.
			if (listener != null) {
				listener.onTouchUp();
			}
		}
		// Accepting down, move and up keeps the whole gesture flowing to this view once the down
		// was accepted.
		return true;

	}

	/**
	 * Main clock input: callers must call this on each playback tick, since it ends expired touch
	 * parts, stretches a running frame part and requests the redraw.
	 */
	public void setPlayNowTime(long playNowTime) {
		this.playNowTime = playNowTime;
		// Only the active part is managed here; parts already in the list are left to their own
		// time spans.
		if (nowAnimPart != null) {
			if (animType == AnimType.TOUCH) {
				// Strictly greater: if getEndTime() reports 1600, a call with 1600 keeps the part
				// active and 1601 clears it and fires onStop.
				if (playNowTime > nowAnimPart.getEndTime()) {
					// Clearing the part here is what makes later finger moves stop feeding it.
					nowAnimPart = null;
					if (listener != null) {
						listener.onStop();
					}
				}
			} else {
				// In FRAME mode the part is fed the origin with the current time, so it follows
				// playback rather than a finger.
				nowAnimPart.touch(0, 0, playNowTime);
				// The end is pushed 100 ahead of the current time on each tick, e.g. a tick at
				// 4000 sets 4100 and the next at 4033 sets 4133, so the part never expires while
				// ticks continue; after stopFrameAnim the last value set stays as its end.
				nowAnimPart.setEndTime(playNowTime + 100);
			}

		}
		// Redraws on every tick, even with no active part, because list parts enter and leave view
		// purely by playback time.
		invalidate();
	}

	/**
	 * Maps a selected class to a new part started at playNowTime with a hard-coded duration, sizes
	 * it to this view and registers it with the project; returns null for a class that no branch
	 * names.
	 */
	private AbsTouchAnimPart createAnimPart(Class animClass) {
		// Left null unless one of the class comparisons below matches.
		AbsTouchAnimPart part = null;
		// Matching uses class identity, so a subclass of a listed type matches nothing. Example:
		// BalloonAnimPart chosen at playNowTime 2000 is constructed with 2000 and given duration
		// 900.
		if (animClass == BalloonAnimPart.class) {
			part = new BalloonAnimPart(getContext(), playNowTime);
			// Durations are set right after construction, before the part is sized or touched.
			part.setDuration(900);
		} else if (animClass == HeartAnimPart.class) {
			part = new HeartAnimPart(getContext(), playNowTime);
			part.setDuration(600);
		} else if (animClass == FireAnimPart.class) {
			part = new FireAnimPart(getContext(), playNowTime);
			part.setDuration(1200);
		} else if (animClass == BlueFireAnimPart.class) {
			part = new BlueFireAnimPart(getContext(), playNowTime);
			part.setDuration(1200);
		} else if (animClass == PurpleFireAnimPart.class) {
			part = new PurpleFireAnimPart(getContext(), playNowTime);
			part.setDuration(1200);
		} else if (animClass == PetalAnimPart.class) {
			part = new PetalAnimPart(getContext(), playNowTime);
			part.setDuration(2400);
		} else if (animClass == TickerTapeAnimPart.class) {
			part = new TickerTapeAnimPart(getContext(), playNowTime);
			part.setDuration(2400);
		} else if (animClass == BubbleAnimPart.class) {
			part = new BubbleAnimPart(getContext(), playNowTime);
			part.setDuration(1000);
		} else if (animClass == MouthAnimPart.class) {
			part = new MouthAnimPart(getContext(), playNowTime);
			part.setDuration(600);
		} else if (animClass == StarAnimPart.class) {
			part = new StarAnimPart(getContext(), playNowTime);
			part.setDuration(1000);
		} else if (animClass == PinkStarAnimPart.class) {
			part = new PinkStarAnimPart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == BoneAnimPart.class) {
			part = new BoneAnimPart(getContext(), playNowTime);
			part.setDuration(800);
		} else if (animClass == ColorHeartAnimPart.class) {
			part = new ColorHeartAnimPart(getContext(), playNowTime);
			part.setDuration(800);
		} else if (animClass == GlassAnimPart.class) {
			part = new GlassAnimPart(getContext(), playNowTime);
			part.setDuration(800);
		} else if (animClass == FeatherAnimPart.class) {
			part = new FeatherAnimPart(getContext(), playNowTime);
			part.setDuration(800);
		} else if (animClass == HazelnutAnimPart.class) {
			part = new HazelnutAnimPart(getContext(), playNowTime);
			part.setDuration(800);
		} else if (animClass == LeafAnimPart.class) {
			part = new LeafAnimPart(getContext(), playNowTime);
			part.setDuration(800);
		} else if (animClass == RedHeartAnimPart.class) {
			part = new RedHeartAnimPart(getContext(), playNowTime);
			part.setDuration(300);
		} else if (animClass == ColorStarAnimPart.class) {
			part = new ColorStarAnimPart(getContext(), playNowTime);
			part.setDuration(800);
		} else if (animClass == GoldSnowAnimPart.class) {
			part = new GoldSnowAnimPart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == GoldDotAnimPart.class) {
			part = new GoldDotAnimPart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == RoseAnimPart.class) {
			part = new RoseAnimPart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == ColorBrushAnimPart.class) {
			part = new ColorBrushAnimPart(getContext(), playNowTime);
			part.setDuration(6000);
		} else if (animClass == MouthColorAnimPart.class) {
			part = new MouthColorAnimPart(getContext(), playNowTime);
			part.setDuration(1000);
		} else if (animClass == GiftAnimPart.class) {
			part = new GiftAnimPart(getContext(), playNowTime);
			part.setDuration(1600);
		} else if (animClass == EmojisAnimPart.class) {
			part = new EmojisAnimPart(getContext(), playNowTime);
			part.setDuration(1600);
		} else if (animClass == CarrotAnimPart.class) {
			part = new CarrotAnimPart(getContext(), playNowTime);
			part.setDuration(1000);
		} else if (animClass == ColorEggAnimPart.class) {
			part = new ColorEggAnimPart(getContext(), playNowTime);
			part.setDuration(1600);
		} else if (animClass == FlowerAnimPart.class) {
			part = new FlowerAnimPart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == GoodAnimPart.class) {
			part = new GoodAnimPart(getContext(), playNowTime);
			part.setDuration(300);
		} else if (animClass == ParticleTextureAnimPart.class) {
			part = new ParticleTextureAnimPart(getContext(), playNowTime);
			part.setDuration(900);
		} else if (animClass == HaSymbolsAnimPart.class) {
			part = new HaSymbolsAnimPart(getContext(), playNowTime);
			part.setDuration(1000);
		} else if (animClass == SoulAnimPart.class) {
			part = new SoulAnimPart(getContext(), playNowTime);
			// At 50 this is the shortest duration in the whole mapping.
			part.setDuration(50);
		} else if (animClass == SkullAnimPart.class) {
			part = new SkullAnimPart(getContext(), playNowTime);
			part.setDuration(800);
		} else if (animClass == BatAnimPart.class) {
			part = new BatAnimPart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == TksDayLeafAnimPart.class) {
			part = new TksDayLeafAnimPart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == TksDayFlowerAnimPart.class) {
			part = new TksDayFlowerAnimPart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == TksDayLoveAnimPart.class) {
			part = new TksDayLoveAnimPart(getContext(), playNowTime);
			part.setDuration(1700);
		} else if (animClass == CDStarAnimPart.class) {
			part = new CDStarAnimPart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == CDCookiesAnimPart.class) {
			part = new CDCookiesAnimPart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == CDGiftAnimPart.class) {
			part = new CDGiftAnimPart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == CDSpewAnimPart.class) {
			part = new CDSpewAnimPart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == Valentines2020_04AnimPart.class) {
			part = new Valentines2020_04AnimPart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == Valentines2020_03AnimPart.class) {
			part = new Valentines2020_03AnimPart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == Valentines2020_02AnimPart.class) {
			part = new Valentines2020_02AnimPart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == Valentines2020_01AnimPart.class) {
			part = new Valentines2020_01AnimPart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == CDClustersStarAnimPart.class) {
			part = new CDClustersStarAnimPart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == NyBalloonAnimPart.class) {
			part = new NyBalloonAnimPart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == NyCookiesAnimPart.class) {
			part = new NyCookiesAnimPart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == VDHeartOneAnimPart.class) {
			part = new VDHeartOneAnimPart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == VDHeartBlueAnimPart.class) {
			part = new VDHeartBlueAnimPart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == VDHeartThreeAnimPart.class) {
			part = new VDHeartThreeAnimPart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == VDLoveAnimPart.class) {
			part = new VDLoveAnimPart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == VDHeartHitAnimPart.class) {
			part = new VDHeartHitAnimPart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == VDGoldLoveAnimPart.class) {
			part = new VDGoldLoveAnimPart(getContext(), playNowTime);
			part.setDuration(1800);
		} else if (animClass == ColoursStarAnimPart.class) {
			part = new ColoursStarAnimPart(getContext(), playNowTime);
			part.setDuration(1000);
		} else if (animClass == FireworksAnimPart.class) {
			part = new FireworksAnimPart(getContext(), playNowTime);
			part.setDuration(1000);
		} else if (animClass == LeafageAnimPart.class) {
			part = new LeafageAnimPart(getContext(), playNowTime);
			part.setDuration(1000);
		} else if (animClass == HumanSkeletonAnimPart.class) {
			part = new HumanSkeletonAnimPart(getContext(), playNowTime);
			part.setDuration(2400);
		} else if (animClass == FingerprintAnimPart.class) {
			part = new FingerprintAnimPart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == SugarAnimPart.class) {
			part = new SugarAnimPart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == PumpkinAnimPart.class) {
			part = new PumpkinAnimPart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == TksDayPumpkinAnimPart.class) {
			part = new TksDayPumpkinAnimPart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == TksDayTurkeyAnimPart.class) {
			part = new TksDayTurkeyAnimPart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == TksDayLeaf01AnimPart.class) {
			part = new TksDayLeaf01AnimPart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == TksDayLeaf02AnimPart.class) {
			part = new TksDayLeaf02AnimPart(getContext(), playNowTime);
			part.setDuration(5000);
		} else if (animClass == Christmas2020_01AnimPart.class) {
			part = new Christmas2020_01AnimPart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == Christmas2020_04AnimPart.class) {
			part = new Christmas2020_04AnimPart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == NewYearsDay2020_Touch01AnimPart.class) {
			part = new NewYearsDay2020_Touch01AnimPart(getContext(), playNowTime);
			part.setDuration(1000);
		} else if (animClass == NewYearsDay2020_Touch02AnimPart.class) {
			part = new NewYearsDay2020_Touch02AnimPart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == Easter_01_AnimPart.class) {
			part = new Easter_01_AnimPart(getContext(), playNowTime);
			part.setDuration(2400);
		} else if (animClass == Easter_02_AnimPart.class) {
			part = new Easter_02_AnimPart(getContext(), playNowTime);
			part.setDuration(3500);
		}

		// A separate if rather than another else-if, so it is tested even after the first chain
		// matched; a class named in both would be replaced by this later branch.
		if (animClass == ScratchHWAnimPart.class) {
			part = new ScratchHWAnimPart(getContext(), playNowTime);
			part.setDuration(3000);
		}
		//==========================================================    Frame
		if (animClass == WitchHWAnimPart.class) {
			// Start of a second, independent chain; it runs after the checks above, so any class
			// it shares with them would end up with this chain's part and duration.
			part = new WitchHWAnimPart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == GoldFramePart.class) {
			part = new GoldFramePart(getContext(), playNowTime);
			part.setDuration(2100);
		} else if (animClass == PumpkinFramePart.class) {
			part = new PumpkinFramePart(getContext(), playNowTime);
			part.setDuration(4800);
		} else if (animClass == SantaclausFramePart.class) {
			part = new SantaclausFramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == DeerFramePart.class) {
			part = new DeerFramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == SnowFramePart.class) {
			part = new SnowFramePart(getContext(), playNowTime);
			part.setDuration(4200);
		} else if (animClass == MosaicFramePart.class) {
			part = new MosaicFramePart(getContext(), playNowTime);
			part.setDuration(4200);
		} else if (animClass == BarrageFramePart.class) {
			part = new BarrageFramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == TurkeyFramePart.class) {
			part = new TurkeyFramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == SnowmanFramePart.class) {
			part = new SnowmanFramePart(getContext(), playNowTime);
			part.setDuration(6000);
		} else if (animClass == GoldHeartFramePart.class) {
			part = new GoldHeartFramePart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == PurpleHeartFramePart.class) {
			part = new PurpleHeartFramePart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == EggFramePart.class) {
			part = new EggFramePart(getContext(), playNowTime);
			part.setDuration(4200);
		} else if (animClass == GrassFramePart.class) {
			part = new GrassFramePart(getContext(), playNowTime);
			// One of the long durations at 10000; a touch-started part of this kind stays
			// nowAnimPart, taking finger moves, until playback passes its end.
			part.setDuration(10000);
		} else if (animClass == MotherLoveFramePart.class) {
			part = new MotherLoveFramePart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == MotherFlowerAnimPart.class) {
			part = new MotherFlowerAnimPart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == MusicNoteAnimPart.class) {
			part = new MusicNoteAnimPart(getContext(), playNowTime);
			part.setDuration(600);
		} else if (animClass == TextMOMAnimPart.class) {
			part = new TextMOMAnimPart(getContext(), playNowTime);
			part.setDuration(1200);
		} else if (animClass == StarryFramePart.class) {
			part = new StarryFramePart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == SnowNewFramePart.class) {
			part = new SnowNewFramePart(getContext(), playNowTime);
			part.setDuration(300);
		} else if (animClass == HWGhostFramePart.class) {
			part = new HWGhostFramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == HWSpiderFramePart.class) {
			part = new HWSpiderFramePart(getContext(), playNowTime);
			part.setDuration(4600);
		} else if (animClass == TksFilbertFramePart.class) {
			part = new TksFilbertFramePart(getContext(), playNowTime);
			part.setDuration(6000);
		} else if (animClass == TksShatterFramePart.class) {
			part = new TksShatterFramePart(getContext(), playNowTime);
			part.setDuration(10000);
		} else if (animClass == TksLeavesFramePart.class) {
			part = new TksLeavesFramePart(getContext(), playNowTime);
			part.setDuration(6000);
		} else if (animClass == TksVideotapeFramePart.class) {
			part = new TksVideotapeFramePart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == TksDogFramePart.class) {
			part = new TksDogFramePart(getContext(), playNowTime);
			part.setDuration(3500);
		} else if (animClass == CDSnowflakeFramePart.class) {
			part = new CDSnowflakeFramePart(getContext(), playNowTime);
			// At 15000 this and the next branch have the largest duration in the mapping.
			part.setDuration(15000);
		} else if (animClass == CDGoldSnowFramePart.class) {
			part = new CDGoldSnowFramePart(getContext(), playNowTime);
			part.setDuration(15000);
		} else if (animClass == CDSocksFramePart.class) {
			part = new CDSocksFramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == NyBallsFramePart.class) {
			part = new NyBallsFramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == NyDataFramePart.class) {
			part = new NyDataFramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == ColorfulLoveFramePart.class) {
			part = new ColorfulLoveFramePart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == VDRoseFramePart.class) {
			part = new VDRoseFramePart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == HWPumpkinFramePart.class) {
			part = new HWPumpkinFramePart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == VDCandyFramePart.class) {
			part = new VDCandyFramePart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == VDHeartFramePart.class) {
			part = new VDHeartFramePart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == WhiteCloudFramePart.class) {
			part = new WhiteCloudFramePart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == VDPinkLoveFramePart.class) {
			part = new VDPinkLoveFramePart(getContext(), playNowTime);
			part.setDuration(2500);
		} else if (animClass == PetalFramePart.class) {
			part = new PetalFramePart(getContext(), playNowTime);
			part.setDuration(3500);
		} else if (animClass == LightningFramePart.class) {
			part = new LightningFramePart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == JellyfishFramePart.class) {
			part = new JellyfishFramePart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == EasterEggFramePart.class) {
			part = new EasterEggFramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == EasterFlowerFramePart.class) {
			part = new EasterFlowerFramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == EasterEggAnimPart.class) {
			part = new EasterEggAnimPart(getContext(), playNowTime);
			part.setDuration(1000);
		} else if (animClass == MothersDayFramePart.class) {
			part = new MothersDayFramePart(getContext(), playNowTime);
			part.setDuration(10000);
		} else if (animClass == MOMLoveFramePart.class) {
			part = new MOMLoveFramePart(getContext(), playNowTime);
			part.setDuration(4000);
		} else if (animClass == MoMFlowerFramePart.class) {
			part = new MoMFlowerFramePart(getContext(), playNowTime);
			part.setDuration(3600);
		} else if (animClass == MOMHeartAnimPart.class) {
			part = new MOMHeartAnimPart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == BeachFramePart.class) {
			part = new BeachFramePart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == SurfingFramePart.class) {
			part = new SurfingFramePart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == PassThroughFramePart.class) {
			part = new PassThroughFramePart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == TechnologicalElementsFramePart.class) {
			part = new TechnologicalElementsFramePart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == OpenUpDownFramePart.class) {
			part = new OpenUpDownFramePart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == OpenLeftRightFramePart.class) {
			part = new OpenLeftRightFramePart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == CloseLeftRightFramePart.class) {
			part = new CloseLeftRightFramePart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == CloseUpDownFramePart.class) {
			part = new CloseUpDownFramePart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == MovieSenseFramePart.class) {
			part = new MovieSenseFramePart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == BlackFramePart.class) {
			part = new BlackFramePart(getContext(), playNowTime);
			part.setDuration(1000);
		} else if (animClass == RainbowLightFramePart.class) {
			part = new RainbowLightFramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == RainbowLight02FramePart.class) {
			part = new RainbowLight02FramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == SunLightFramePart.class) {
			part = new SunLightFramePart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == PolaroidFramePart.class) {
			part = new PolaroidFramePart(getContext(), playNowTime);
			part.setDuration(2500);
		} else if (animClass == PolaroidTwoFramePart.class) {
			part = new PolaroidTwoFramePart(getContext(), playNowTime);
			part.setDuration(2500);
		} else if (animClass == PolaroidThreeFramePart.class) {
			part = new PolaroidThreeFramePart(getContext(), playNowTime);
			part.setDuration(2500);
		} else if (animClass == PolaroidFourFramePart.class) {
			part = new PolaroidFourFramePart(getContext(), playNowTime);
			part.setDuration(2500);
		} else if (animClass == ColourEdgeFramePart.class) {
			part = new ColourEdgeFramePart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == CameraFramePart.class) {
			part = new CameraFramePart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == FilmFramePart.class) {
			part = new FilmFramePart(getContext(), playNowTime);
			part.setDuration(1500);
		} else if (animClass == HWCandyFramePart.class) {
			part = new HWCandyFramePart(getContext(), playNowTime);
			part.setDuration(2100);
		} else if (animClass == HWPumpkinPart.class) {
			part = new HWPumpkinPart(getContext(), playNowTime);
			part.setDuration(10000);
		} else if (animClass == HWNightFramePart.class) {
			part = new HWNightFramePart(getContext(), playNowTime);
			part.setDuration(2500);
		} else if (animClass == TksTurkeyFramePart.class) {
			part = new TksTurkeyFramePart(getContext(), playNowTime);
			part.setDuration(2500);
		} else if (animClass == TksLeaves01FramePart.class) {
			part = new TksLeaves01FramePart(getContext(), playNowTime);
			part.setDuration(6000);
		} else if (animClass == SwayingLightsFramePart.class) {
			part = new SwayingLightsFramePart(getContext(), playNowTime);
			part.setDuration(6000);
		} else if (animClass == Christmas2020_02FramePart.class) {
			part = new Christmas2020_02FramePart(getContext(), playNowTime);
			part.setDuration(2000);
		} else if (animClass == Christmas2020_03FramePart.class) {
			part = new Christmas2020_03FramePart(getContext(), playNowTime);
			part.setDuration(9000);
		} else if (animClass == Valentines2020_03FramePart.class) {
			part = new Valentines2020_03FramePart(getContext(), playNowTime);
			part.setDuration(6000);
		} else if (animClass == Christmas2020_04FramePart.class) {
			part = new Christmas2020_04FramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == NewYearsDay2020_Frame03FramePart.class) {
			part = new NewYearsDay2020_Frame03FramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == Valentines2020_04FramePart.class) {
			part = new Valentines2020_04FramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == Valentines2020_05FramePart.class) {
			part = new Valentines2020_05FramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == Valentines2020_02FramePart.class) {
			part = new Valentines2020_02FramePart(getContext(), playNowTime);
			part.setDuration(3000);
		} else if (animClass == mobi.alriro.ffplayerlib.frame.ValentinedayOneAnimPart.class) {
			part = new mobi.alriro.ffplayerlib.frame.ValentinedayOneAnimPart(getContext(), playNowTime);
			part.setDuration(2400);
		} else if (animClass == Easter01FramePart.class) {
			part = new Easter01FramePart(getContext(), playNowTime);
			part.setDuration(1000);
		}


		// Unmatched classes skip sizing and registration, and the caller receives the null.
		if (part != null) {
			// Uses the view's size at creation time; a part created before the view is laid out
			// gets 0 for both, and later size changes are not passed on.
			part.setCanvasWidth(getWidth());
			part.setCanvasHeight(getHeight());
			// Registering with the project is optional; the part is returned either way and the
			// caller adds it to animParts.
			if (videoProject != null) {
				videoProject.addTouchAnimPart(part);
			}

		}

		return part;
	}

	/**
	 * Stores the reference, not a copy, so later additions by this view go into the caller's list.
	 */
	public void setAnimParts(List<PartInterface> animParts) {
		this.animParts = animParts;
	}

	/**
	 * Replaces any previous listener; passing null makes every later touch-down be refused.
	 */
	public void setListener(TouchAnimListener listener) {
		this.listener = listener;
	}

	/**
	 * Passing null stops new parts from being registered with a project.
	 */
	public void setVideoProject(VideoProject videoProject) {
		this.videoProject = videoProject;
	}

	/**
	 * Choosing the class here only affects later touch-downs; an active part keeps its type.
	 */
	public void setSelectAnimClass(Class selectAnimClass) {
		this.selectAnimClass = selectAnimClass;
	}

	/**
	 * Callback set used by both modes: onStart gates touch-downs only, while onStop is fired both
	 * on touch-part expiry and by stopFrameAnim.
	 */
	public interface TouchAnimListener {
		/**
		 * Returning true lets the touch-down create a part; false makes the view decline the whole
		 * gesture.
		 */
		boolean onStart();

		/**
		 * Called when setPlayNowTime finds the touch part past its end time, and on every
		 * stopFrameAnim call even if no part was running.
		 */
		void onStop();

		/**
		 * Called on finger lift whether or not a part is still active.
		 */
		void onTouchUp();
	}

	/**
	 * Starts a part that follows playback instead of touches, bypassing listener.onStart;
	 * animParts must already be set, and the returned part is also kept as nowAnimPart for
	 * setPlayNowTime to extend.
	 */
	public AbsTouchAnimPart startFrameAnim(Class select) {
		// Storing the class keeps selectAnimClass set, but touches stay rejected because animType
		// changes next.
		selectAnimClass = select;
		// FRAME mode makes onTouchEvent decline gestures and switches setPlayNowTime from expiry
		// checks to extending the end time.
		animType = AnimType.FRAME;
		nowAnimPart = createAnimPart(select);
		// Seeds the part at the origin with the current time, matching what setPlayNowTime feeds
		// it on each tick.
		nowAnimPart.touch(0, 0, playNowTime);
		animParts.add(nowAnimPart);
		lastTouchTime = playNowTime;
		return nowAnimPart;
	}

	/**
	 * Ends frame mode: the part stays in animParts with the end time from its last tick, and the
	 * view returns to TOUCH with no selection.
	 */
	public void stopFrameAnim() {
		// With the selection cleared, touches are still rejected until setSelectAnimClass is
		// called again.
		selectAnimClass = null;
		animType = AnimType.TOUCH;
		// Dropping the reference stops setPlayNowTime from pushing this part's end time further.
		nowAnimPart = null;
		if (listener != null) {
			listener.onStop();
		}
	}

	/**
	 * Lets callers tell whether a frame animation is running, for example before choosing a touch
	 * class.
	 */
	public AnimType getAnimType() {
		return animType;
	}

	/**
	 * The two input modes: TOUCH builds parts from finger gestures, FRAME runs one part driven
	 * only by playback time.
	 */
	public enum AnimType {
		TOUCH,
		FRAME,
	}

}
