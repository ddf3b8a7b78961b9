/*
 * Holds the fixed, ordered catalog of sticker groups: two asset-backed groups followed by many
 * online groups. Each online group is described by a name, an icon path, a zip archive path and
 * the number of stickers it holds. A single shared instance comes from getInstance, and initData
 * must run before getCount, getRes(int) or getList, because until then resList is null. initData
 * fills the list once; later calls keep the first list and the Context it captured. Each entry's
 * source type and item count let NewStickerManager expand it into individual stickers.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;
import android.graphics.Color;

import item.MemoryAwareImageRes;

import java.util.ArrayList;
import java.util.List;

import source.ItemSource;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.resource.res.OnLineBannerRes;

public class NewStickerMenuManger implements WBManager {

    private Context context;
    /**
     * Null until initData runs; list position is the index used by getRes(int).
     */
    private List<WBImageRes> resList;

    /**
     * Lazily created shared instance, so the list built by initData is what every later
     * getInstance caller sees.
     */
    private static NewStickerMenuManger stickerMenuManger;

    /**
     * Creates the instance without building the list; call initData afterwards.
     */
    public static NewStickerMenuManger getInstance(Context context){
        if(stickerMenuManger ==null){
            stickerMenuManger =new NewStickerMenuManger();
        }
        return stickerMenuManger;
    }


    /**
     * Asset-backed group: icon and image are both marked as assets, and the ItemSource decides
     * which asset folder NewStickerManager later lists. No item count is set, since that folder
     * listing supplies the stickers.
     */
    private MemoryAwareImageRes initAesstsItem(Context context ,String showName,String assetsFileName,ItemSource type){
        MemoryAwareImageRes item = new MemoryAwareImageRes();
        item.setContext(context);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsFileName);
        item.setName(showName);
        item.setTypeEnum(type);
        return item;
    }


    /**
     * Same as the four-argument form, plus a display scale for the entry.
     */
    private MemoryAwareImageRes initAesstsItem(Context context ,String showName,String assetsFileName,ItemSource type,float scale){
        MemoryAwareImageRes item = new MemoryAwareImageRes();
        item.setContext(context);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsFileName);
        item.setName(showName);
        item.setScale(scale);
        item.setTypeEnum(type);
        return item;
    }


    /**
     * Base builder for online groups. The type is set to ON_LINE, which routes the entry to
     * NewStickerManager's online branch, and count sets how many numbered stickers that branch
     * generates from the name. Scale and background color keep the object's defaults.
     */
    private OnLineBannerRes initOnLineItem(Context context ,String showName,String iconUrl,String originUrl,int count){
        OnLineBannerRes item = new OnLineBannerRes();
        item.setContext(context);
        item.setImageType(WBRes.LocationType.ONLINE);
        item.setIconType(WBRes.LocationType.ONLINE);
        item.setName(showName);
        item.setIconUrl(iconUrl);
        item.setOriginUrl(originUrl);
        item.setItemCount(count);
        item.setTypeEnum(ItemSource.ON_LINE);
        return item;
    }

    /**
     * Adds a scale. Overloads are picked by argument type, so a float literal such as 1f or 1.1f
     * selects this form, while an int in the sixth position selects the background-color form.
     */
    private OnLineBannerRes initOnLineItem(Context context ,String showName,String iconUrl,String originUrl,int count,float scale){
        OnLineBannerRes item = new OnLineBannerRes();
        item.setContext(context);
        item.setImageType(WBRes.LocationType.ONLINE);
        item.setIconType(WBRes.LocationType.ONLINE);
        item.setName(showName);
        item.setIconUrl(iconUrl);
        item.setOriginUrl(originUrl);
        item.setItemCount(count);
        item.setTypeEnum(ItemSource.ON_LINE);
        item.setScale(scale);
        return item;
    }

    /**
     * The sixth argument is an ARGB color int, as returned by Color.parseColor. A plain integer
     * literal meant as a scale would land here and set a color instead.
     */
    private OnLineBannerRes initOnLineItem(Context context ,String showName,String iconUrl,String originUrl,int count,int backgroundColor){
        OnLineBannerRes item = new OnLineBannerRes();
        item.setContext(context);
        item.setImageType(WBRes.LocationType.ONLINE);
        item.setIconType(WBRes.LocationType.ONLINE);
        item.setName(showName);
        item.setIconUrl(iconUrl);
        item.setOriginUrl(originUrl);
        item.setItemCount(count);
        item.setTypeEnum(ItemSource.ON_LINE);
        item.setBackgroundColor(backgroundColor);
        return item;
    }
    /**
     * Sets both background color and scale after the type.
     */
    private OnLineBannerRes initOnLineItem(Context context ,String showName,String iconUrl,String originUrl,int count,int backgroundColor,float scale){
        OnLineBannerRes item = new OnLineBannerRes();
        item.setContext(context);
        item.setImageType(WBRes.LocationType.ONLINE);
        item.setIconType(WBRes.LocationType.ONLINE);
        item.setName(showName);
        item.setIconUrl(iconUrl);
        item.setOriginUrl(originUrl);
        item.setItemCount(count);
        item.setTypeEnum(ItemSource.ON_LINE);
        item.setBackgroundColor(backgroundColor);
        item.setScale(scale);
        return item;
    }


    /**
     * Attaches a BuyMaterial built from productId; the other fields match the base form.
     */
    private OnLineBannerRes initOnLineItem(Context context ,String showName,String iconUrl,String originUrl,int count,String productId){
        OnLineBannerRes item = new OnLineBannerRes();
        item.setContext(context);
        item.setImageType(WBRes.LocationType.ONLINE);
        item.setIconType(WBRes.LocationType.ONLINE);
        item.setName(showName);
        item.setBuyMaterial(new BuyMaterial(productId));
        item.setIconUrl(iconUrl);
        item.setOriginUrl(originUrl);
        item.setItemCount(count);
        item.setTypeEnum(ItemSource.ON_LINE);
        return item;
    }

    private OnLineBannerRes initOnLineItem(Context context ,String showName,String iconUrl,String originUrl,int count,String productId,float scale){
        OnLineBannerRes item = new OnLineBannerRes();
        item.setContext(context);
        item.setImageType(WBRes.LocationType.ONLINE);
        item.setIconType(WBRes.LocationType.ONLINE);
        item.setName(showName);
        item.setBuyMaterial(new BuyMaterial(productId));
        item.setIconUrl(iconUrl);
        item.setOriginUrl(originUrl);
        item.setItemCount(count);
        item.setTypeEnum(ItemSource.ON_LINE);
        item.setScale(scale);
        return item;
    }
    private OnLineBannerRes initOnLineItem(Context context ,String showName,String iconUrl,String originUrl,int count,String productId,int backgroundColor){
        OnLineBannerRes item = new OnLineBannerRes();
        item.setContext(context);
        item.setImageType(WBRes.LocationType.ONLINE);
        item.setIconType(WBRes.LocationType.ONLINE);
        item.setName(showName);
        item.setBuyMaterial(new BuyMaterial(productId));
        item.setIconUrl(iconUrl);
        item.setOriginUrl(originUrl);
        item.setItemCount(count);
        item.setTypeEnum(ItemSource.ON_LINE);
        item.setBackgroundColor(backgroundColor);
        return item;
    }

    private OnLineBannerRes initOnLineItem(Context context ,String showName,String iconUrl,String originUrl,int count,String productId,int backgroundColor,float scale){
        OnLineBannerRes item = new OnLineBannerRes();
        item.setContext(context);
        item.setImageType(WBRes.LocationType.ONLINE);
        item.setIconType(WBRes.LocationType.ONLINE);
        item.setName(showName);
        item.setBuyMaterial(new BuyMaterial(productId));
        item.setIconUrl(iconUrl);
        item.setOriginUrl(originUrl);
        item.setItemCount(count);
        item.setTypeEnum(ItemSource.ON_LINE);
        item.setBackgroundColor(backgroundColor);
        item.setScale(scale);
        return item;
    }



    @Override
    public int getCount() {
        // Throws NullPointerException if initData has not run yet.
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // Indices follow the add order in initData, so reordering those calls changes what each
        // index returns.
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

    /**
     * The null check makes this idempotent: only the first call builds the list, and the context
     * passed to it is the one stored in every entry.
     */
    public void initData(Context context) {
        if(null!=resList){
            return;
        }

        resList = new ArrayList<>();
        // The first two entries are asset groups. Their ItemSource values make NewStickerManager
        // list the matching asset folder instead of generating numbered names.
        resList.add(initAesstsItem(context,"banner_23","stickers/02/01.webp",ItemSource.ICON_02,1.1f));
        resList.add(initAesstsItem(context,"Emoji","stickers/emoji/001.webp",ItemSource.EMOJI));

        // From here every entry is online. The name must equal the remote folder name exactly,
        // because NewStickerManager builds per-sticker paths as name/icon/NN.webp and
        // name/original/NN.webp. The count must match how many numbered files exist: 20 here means
        // files 01 to 20.
        resList.add(initOnLineItem(context,"ny_2024", "sticker/ny_2024/icon.webp", "sticker/ny_2024/original.zip",20,1f));
        resList.add(initOnLineItem(context,"Flag", "sticker/Flag/icon.webp", "sticker/Flag/original.zip",40,1f));
        resList.add(initOnLineItem(context,"Cool", "sticker/Cool/icon.webp", "sticker/Cool/original.zip",17,1f));
        resList.add(initOnLineItem(context,"Daily", "sticker/Daily/icon.webp", "sticker/Daily/original.zip",36,1f));
        resList.add(initOnLineItem(context,"Fruit", "sticker/Fruit/icon.webp", "sticker/Fruit/original.zip",19,1f));
        resList.add(initOnLineItem(context,"Happy", "sticker/Happy/icon.webp", "sticker/Happy/original.zip",24,1f));
        resList.add(initOnLineItem(context,"Metal", "sticker/Metal/icon.webp", "sticker/Metal/original.zip",32,1f));
        resList.add(initOnLineItem(context,"Pink", "sticker/Pink/icon.webp", "sticker/Pink/original.zip",20,1f));
        resList.add(initOnLineItem(context,"Save", "sticker/Save/icon.webp", "sticker/Save/original.zip",25,1f));
        resList.add(initOnLineItem(context,"rainbow_2", "sticker/rainbow_2/icon.webp", "sticker/rainbow_2/original.zip",18,1f));
        // Color.parseColor turns the hex string into an int, which routes this call to the
        // background-color overload rather than the scale one.
        resList.add(initOnLineItem(context,"Line", "sticker/Line/icon.webp", "sticker/Line/original.zip",20,Color.parseColor("#7E7E7E")));
        resList.add(initOnLineItem(context,"Animal", "sticker/Animal/icon.webp", "sticker/Animal/original.zip",18,1.1f));
        // Five arguments: neither scale nor background color is set.
        resList.add(initOnLineItem(context,"Mush", "sticker/Mush/icon.webp", "sticker/Mush/original.zip",25));
        resList.add(initOnLineItem(context,"Clay", "sticker/Clay/icon.webp", "sticker/Clay/original.zip",30));
        resList.add(initOnLineItem(context,"Pixel_ani", "sticker/Pixel_ani/icon.webp", "sticker/Pixel_ani/original.zip",24));
        resList.add(initOnLineItem(context,"Bubble", "sticker/Bubble/icon.webp", "sticker/Bubble/original.zip",28,1.2f));
        resList.add(initOnLineItem(context,"Vapor_wave", "sticker/Vapor_wave/icon.webp", "sticker/Vapor_wave/original.zip",32));
        resList.add(initOnLineItem(context,"Heart02", "sticker/Heart02/icon.webp", "sticker/Heart02/original.zip",43));
        // This icon path points into the group's icon folder at 01.webp rather than at a single
        // icon.webp. The same holds for the 01, 03 and Light entries below.
        resList.add(initOnLineItem(context,"Social", "sticker/Social/icon/01.webp", "sticker/Social/original.zip",29));
        resList.add(initOnLineItem(context,"Painting", "sticker/Painting/icon.webp", "sticker/Painting/original.zip",20));
        resList.add(initOnLineItem(context,"Instruct", "sticker/Instruct/icon.webp", "sticker/Instruct/original.zip",20));
        resList.add(initOnLineItem(context,"Tape", "sticker/Tape/icon.webp", "sticker/Tape/original.zip",14,1.1f));
        resList.add(initOnLineItem(context,"Sale", "sticker/Sale/icon.webp", "sticker/Sale/original.zip",20));
        resList.add(initOnLineItem(context,"Shape", "sticker/Shape/icon.webp", "sticker/Shape/original.zip",36));
        resList.add(initOnLineItem(context,"Star", "sticker/Star/icon.webp", "sticker/Star/original.zip",28,Color.parseColor("#FFD0CA")));
        resList.add(initOnLineItem(context,"01", "sticker/01/icon/01.webp", "sticker/01/original.zip",21));
        resList.add(initOnLineItem(context,"03", "sticker/03/icon/01.webp", "sticker/03/original.zip",21,1.1f));
        resList.add(initOnLineItem(context,"Light", "sticker/Light/icon/01.webp", "sticker/Light/original.zip",22));
        resList.add(initOnLineItem(context,"Heart", "sticker/Heart/icon.webp", "sticker/Heart/original.zip",20));
        resList.add(initOnLineItem(context,"Ocean", "sticker/Ocean/icon.webp", "sticker/Ocean/original.zip",21,Color.parseColor("#EABAC1")));
        resList.add(initOnLineItem(context,"Pixel_flower", "sticker/Pixel_flower/icon.webp", "sticker/Pixel_flower/original.zip",20));
        resList.add(initOnLineItem(context,"Leaf", "sticker/Leaf/icon.webp", "sticker/Leaf/original.zip",24,Color.parseColor("#B3DCD7")));
        resList.add(initOnLineItem(context,"Rose", "sticker/Rose/icon.webp", "sticker/Rose/original.zip",20,Color.parseColor("#D9C6BB")));
        resList.add(initOnLineItem(context,"Clearance", "sticker/Clearance/icon.webp", "sticker/Clearance/original.zip",24));
        resList.add(initOnLineItem(context,"Pink", "sticker/Pink/icon.webp", "sticker/Pink/original.zip",20));
        resList.add(initOnLineItem(context,"Punk", "sticker/Punk/icon.webp", "sticker/Punk/original.zip",20));
        resList.add(initOnLineItem(context,"Cyber", "sticker/Cyber/icon.webp", "sticker/Cyber/original.zip",20));
        resList.add(initOnLineItem(context,"Thuglife", "sticker/Thuglife/icon.webp", "sticker/Thuglife/original.zip",20));
        resList.add(initOnLineItem(context,"Unicorn", "sticker/Unicorn/icon.webp", "sticker/Unicorn/original.zip",34));
        // The name contains a typographic apostrophe and is copied verbatim into all three paths
        // and into NewStickerManager's generated paths, so the remote folder must use the same
        // character.
        resList.add(initOnLineItem(context,"80‘s", "sticker/80‘s/icon.webp", "sticker/80‘s/original.zip",35));
        resList.add(initOnLineItem(context,"Newyear_2", "sticker/Newyear_2/icon.webp", "sticker/Newyear_2/original.zip",20));
        resList.add(initOnLineItem(context,"Amoji", "sticker/Amoji/icon.webp", "sticker/Amoji/original.zip",46));
        resList.add(initOnLineItem(context,"Birthday_sticker", "sticker/Birthday_sticker/icon.webp", "sticker/Birthday_sticker/original.zip",24));
        resList.add(initOnLineItem(context,"Spring", "sticker/Spring/icon.webp", "sticker/Spring/original.zip",16));
        resList.add(initOnLineItem(context,"Baby2", "sticker/Baby2/icon.webp", "sticker/Baby2/original.zip",26,1.0f));
        resList.add(initOnLineItem(context,"Baby", "sticker/Baby/icon.webp", "sticker/Baby/original.zip",26,1.0f));
        resList.add(initOnLineItem(context,"Baby3", "sticker/Baby3/icon.webp", "sticker/Baby3/original.zip",14,1.0f));
        resList.add(initOnLineItem(context,"Flower", "sticker/Flower/icon.webp", "sticker/Flower/original.zip",23,Color.parseColor("#B4D7E0")));
        resList.add(initOnLineItem(context,"baby_2023", "sticker/baby_2023/icon.webp", "sticker/baby_2023/original.zip",22));
        resList.add(initOnLineItem(context,"dad_2023", "sticker/dad_2023/icon.webp", "sticker/dad_2023/original.zip",16));
        resList.add(initOnLineItem(context,"graduation_2023", "sticker/graduation_2023/icon.webp", "sticker/graduation_2023/original.zip",16));
        // Scale 1.2f enlarges this entry. Calls with 1f or 1.0f differ from five-argument calls
        // only in that setScale runs.
        resList.add(initOnLineItem(context,"Mothers_day_2022", "sticker/Mothers_day_2022/icon.webp", "sticker/Mothers_day_2022/original.zip",20,1.2f));

        // Counts in this list range from 14 to 52. Each one bounds the padded file numbers, so a
        // count of 40 needs files 01 through 40.
        resList.add(initOnLineItem(context,"worldcup01", "sticker/worldcup01/icon.webp", "sticker/worldcup01/original.zip",40,1.0f));
        resList.add(initOnLineItem(context,"worldcup03", "sticker/worldcup03/icon.webp", "sticker/worldcup03/original.zip",18,1.0f));
        resList.add(initOnLineItem(context,"worldcup04", "sticker/worldcup04/icon.webp", "sticker/worldcup04/original.zip",32,1.0f));

        resList.add(initOnLineItem(context,"sale", "sticker/sale/icon.webp", "sticker/sale/original.zip",24));
        resList.add(initOnLineItem(context,"thanksgiving05", "sticker/thanksgiving05/icon.webp", "sticker/thanksgiving05/original.zip",16,1.0f));
        resList.add(initOnLineItem(context,"Halloween07", "sticker/Halloween07/icon.webp", "sticker/Halloween07/original.zip",24,1.0f));
        resList.add(initOnLineItem(context,"Halloween01", "sticker/Halloween01/icon.webp", "sticker/Halloween01/original.zip",20,1.0f));
        resList.add(initOnLineItem(context,"Halloween02", "sticker/Halloween02/icon.webp", "sticker/Halloween02/original.zip",20,1.0f));
        resList.add(initOnLineItem(context,"Halloween06", "sticker/Halloween06/icon.webp", "sticker/Halloween06/original.zip",24,1.0f));
        resList.add(initOnLineItem(context,"Halloween04", "sticker/Halloween04/icon.webp", "sticker/Halloween04/original.zip",20,1.0f));
        resList.add(initOnLineItem(context,"Halloween05", "sticker/Halloween05/icon.webp", "sticker/Halloween05/original.zip",20,1.0f));
        resList.add(initOnLineItem(context,"Thanksgiving_Day", "sticker/Thanksgiving_Day/icon.webp", "sticker/Thanksgiving_Day/original.zip",22,1.0f));
        resList.add(initOnLineItem(context,"Friday", "sticker/Friday/icon.webp", "sticker/Friday/original.zip",20,1.0f));
        resList.add(initOnLineItem(context,"thanksgiving04", "sticker/thanksgiving04/icon.webp", "sticker/thanksgiving04/original.zip",16,1.0f));
        resList.add(initOnLineItem(context,"thanksgiving03", "sticker/thanksgiving03/icon.webp", "sticker/thanksgiving03/original.zip",20,1.0f));
        resList.add(initOnLineItem(context,"thanksgiving01", "sticker/thanksgiving01/icon.webp", "sticker/thanksgiving01/original.zip",20,1.0f));
        resList.add(initOnLineItem(context,"thanksgiving02", "sticker/thanksgiving02/icon.webp", "sticker/thanksgiving02/original.zip",16,1.0f));
        resList.add(initOnLineItem(context,"Christmas_tree", "sticker/Christmas_tree/icon.webp", "sticker/Christmas_tree/original.zip",17,1.0f));
        // Count 52 yields indices 1 to 9 padded as 01 to 09, then 10 to 52 unchanged.
        resList.add(initOnLineItem(context,"letter_2", "sticker/letter_2/icon.webp", "sticker/letter_2/original.zip",52,1.0f));
        resList.add(initOnLineItem(context,"number", "sticker/number/icon.webp", "sticker/number/original.zip",25,1.0f));
        // Last entry: anything appended after it appears at the end of getList and at the highest
        // index of getRes(int).
        resList.add(initOnLineItem(context,"stamp", "sticker/stamp/icon.webp", "sticker/stamp/original.zip",24,1.0f));

    }


    /**
     * Returns the live list, not a copy, so a caller's changes show up in getCount and getRes.
     * Returns null before initData.
     */
    public List<WBImageRes> getList() {
        return resList;
    }
}
