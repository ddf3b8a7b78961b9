/*
 * Builds a fixed, ordered catalogue of text animation choices. Each entry pairs a display name, an
 * asset icon path and the AnimText subclass that implements the effect. The constructor fills the
 * list once through the iniAnimTextRes helpers, and callers then walk it by position with getCount
 * and getRes(int). Lookup by name always returns null and isRes always returns false, so position
 * is the only way to reach an entry.
 */
package mobi.alriro.animtext.resources;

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
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

public class AnimTextManager implements WBManager {

    /**
     * The order of additions is the position callers see: index 0 is the DefaultAnimText entry and
     * index 11 is RevealAnimText.
     */
    private List<AnimTextRes> resList = new ArrayList<>();

    private Context context;

    public AnimTextManager(Context context) {
        // This must be assigned before the list is built, because iniAnimTextRes reads this field
        // to set each entry's context.
        this.context = context;
        // Only this first name comes from string resources, so it follows the device language; the
        // other eleven names are fixed English text.
        resList.add(iniAnimTextRes(context.getString(R.string.none), "animtext/anim_icons" + "/img_text_effect_00.png", DefaultAnimText.class));
        resList.add(iniAnimTextRes("Color", "animtext/anim_icons" + "/img_text_effect_07.png", HypercolorAnimText.class));
        resList.add(iniAnimTextRes("Zoom", "animtext/anim_icons" + "/img_text_zoom.png", ZoomAnimText.class));
        resList.add(iniAnimTextRes("Shake", "animtext/anim_icons" + "/img_text_shake.png", ShakeAnimText.class));
        resList.add(iniAnimTextRes("Pop Up", "animtext/anim_icons" + "/img_text_effect_08.png", PopUpAnimText.class));
        resList.add(iniAnimTextRes("Skew", "animtext/anim_icons" + "/img_text_effect_09.png", SkewAnimText.class));
        resList.add(iniAnimTextRes("Fader", "animtext/anim_icons" + "/img_text_effect_01.png", FaderAnimText.class));
        resList.add(iniAnimTextRes("Fall", "animtext/anim_icons" + "/img_text_effect_02.png", FallAnimText.class));
        resList.add(iniAnimTextRes("HorTran", "animtext/anim_icons" + "/img_text_effect_03.png", HorTranAnimText.class));
        resList.add(iniAnimTextRes("VerTran", "animtext/anim_icons" + "/img_text_effect_04.png", VerTranAnimText.class));
        resList.add(iniAnimTextRes("Jump", "animtext/anim_icons" + "/img_text_effect_05.png", JumpAnimText.class));
        resList.add(iniAnimTextRes("Reveal", "animtext/anim_icons" + "/img_text_effect_06.png", RevealAnimText.class));

    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    @Override
    public WBRes getRes(int pos) {
        // Backed by ArrayList.get, so a position outside 0 to 11 throws IndexOutOfBoundsException
        // rather than returning null.
        return resList.get(pos);
    }

    private AnimTextRes iniAnimTextRes(String name, String iconFileName, Class<? extends AnimText> animClass){
        AnimTextRes animTextRes = new AnimTextRes();
        animTextRes.setName(name);
        animTextRes.setContext(context);
        animTextRes.setAnimClass(animClass);
        // The icon is marked as an asset file, so iconFileName is a path inside the app's assets,
        // such as animtext/anim_icons/img_text_zoom.png.
        animTextRes.setIconType(WBRes.LocationType.ASSERT);
        animTextRes.setIconFileName(iconFileName);
        return animTextRes;
    }
    /**
     * Does the same as the three-argument form, and also sets a buy name and the buy material that
     * the BuyMaterialManager singleton creates from it.
     */
    private AnimTextRes iniAnimTextRes(String name, String iconFileName, Class<? extends AnimText> animClass, String buyName){
        AnimTextRes animTextRes = new AnimTextRes();
        animTextRes.setName(name);
        animTextRes.setContext(context);
        animTextRes.setAnimClass(animClass);
        animTextRes.setIconType(WBRes.LocationType.ASSERT);
        animTextRes.setIconFileName(iconFileName);
        animTextRes.setBuyName(buyName);
        animTextRes.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyName));
        return animTextRes;
    }
}
