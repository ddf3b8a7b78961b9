/*
 * Supplies a fixed catalogue of text animation choices as a process-wide singleton. The first
 * getInstance call builds twelve AnimTextRes entries in order. Each entry ties together a display
 * name, an icon asset, a selected-state icon path and an AnimText subclass, and callers read the
 * entries by position through getCount and getRes(int). Position 0 is the no-animation entry
 * backed by DefaultAnimText, and it is the only one whose name comes from a string resource.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.FaderAnimText;
import mobi.alriro.animtext.FallAnimText;
import mobi.alriro.animtext.HorTranAnimText;
import mobi.alriro.animtext.HypercolorAnimText;
import mobi.alriro.animtext.JumpAnimText;
import mobi.alriro.animtext.PopUpAnimText;
import mobi.alriro.animtext.R;
import mobi.alriro.animtext.RevealAnimText;
import mobi.alriro.animtext.ShakeAnimText;
import mobi.alriro.animtext.SkewAnimText;
import mobi.alriro.animtext.VerTranAnimText;
import mobi.alriro.animtext.ZoomAnimText;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextAnimListManager implements WBManager {

	/**
	 * Created lazily on the first getInstance call and then kept for the life of the class.
	 */
	private static TextAnimListManager itemManager;
	private List<WBRes> resList;
	private Context context;

	/**
	 * Later calls return the existing instance and ignore their context argument, so the first
	 * caller's context is the one kept and given to every entry.
	 */
	public static TextAnimListManager getInstance(Context context) {
		if (itemManager == null) {
			itemManager = new TextAnimListManager(context);
		}
		return itemManager;
	}

	private TextAnimListManager(Context context) {

		// Must be assigned before the entries are built, because iniAnimTextRes reads this field
		// to set each entry's context.
		this.context = context;
		resList = new ArrayList<WBRes>();

		// The order of these adds fixes each entry's index, so reordering the calls changes what
		// getRes(int) returns for a given position.
		resList.add(iniAnimTextRes(context.getString(R.string.none),
				"animtext/anim_icons/text_an_a1.png",
				"animtext/anim_icons/text_an_b1.png", DefaultAnimText.class)); // "没有动画"/no
																				// animation
		resList.add(iniAnimTextRes("Color", "animtext/anim_icons/text_an_a2.png",
				"animtext/anim_icons/text_an_b2.png", HypercolorAnimText.class));
		resList.add(iniAnimTextRes("Zoom", "animtext/anim_icons/text_an_a3.png",
				"animtext/anim_icons/text_an_b3.png", ZoomAnimText.class));
		resList.add(iniAnimTextRes("Shake", "animtext/anim_icons/text_an_a4.png",
				"animtext/anim_icons/text_an_b4.png", ShakeAnimText.class));
		resList.add(iniAnimTextRes("Pop Up",
				"animtext/anim_icons/text_an_a5.png",
				"animtext/anim_icons/text_an_b5.png", PopUpAnimText.class));
		resList.add(iniAnimTextRes("Skew", "animtext/anim_icons/text_an_a6.png",
				"animtext/anim_icons/text_an_b6.png", SkewAnimText.class));
		resList.add(iniAnimTextRes("Fader", "animtext/anim_icons/text_an_a7.png",
				"animtext/anim_icons/text_an_b7.png", FaderAnimText.class));
		resList.add(iniAnimTextRes("Fall", "animtext/anim_icons/text_an_a8.png",
				"animtext/anim_icons/text_an_b8.png", FallAnimText.class)); // " 下落"
																			// fall
		resList.add(iniAnimTextRes("HorTran",
				"animtext/anim_icons/text_an_a9.png",
				"animtext/anim_icons/text_an_b9.png", HorTranAnimText.class)); // "
																				// 水平移动"
																				// HorTran
		resList.add(iniAnimTextRes("VerTran",
				"animtext/anim_icons/text_an_a10.png",
				"animtext/anim_icons/text_an_b10.png", VerTranAnimText.class)); // "
																				// 垂直移动"
																				// VerTran
		resList.add(iniAnimTextRes("Jump",
				"animtext/anim_icons/text_an_a11.png",
				"animtext/anim_icons/text_an_b11.png", JumpAnimText.class)); // "
																				// 跳起来"
																				// Jump
		resList.add(iniAnimTextRes("Reveal",
				"animtext/anim_icons/text_an_a12.png",
				"animtext/anim_icons/text_an_b12.png", RevealAnimText.class));

	}

	/**
	 * fileName becomes the normal icon file read from assets, and filePath becomes the
	 * selected-state icon path. animClass is stored on the resource as given.
	 */
	private AnimTextRes iniAnimTextRes(String name, String fileName,
			String filePath, Class<? extends AnimText> animClass) {
		AnimTextRes animTextRes = new AnimTextRes();
		animTextRes.setName(name);
		animTextRes.setContext(context);
		animTextRes.setAnimClass(animClass);
		animTextRes.setIconType(WBRes.LocationType.ASSERT);
		animTextRes.setIconFileName(fileName);
		animTextRes.setSelectedIconPath(filePath);
		return animTextRes;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int index) {
		return resList.get(index);
	}

	@Override
	public WBRes getRes(String name) {
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}
}
