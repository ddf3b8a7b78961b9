/*
 * Lists the sticker categories and ties each constant to one path string. Most paths are relative
 * folders under "stickers/". DIY, HISTORY, CHRISTMAS_3, NewYear_1, HALLOWEEN_1 to HALLOWEEN_3 and
 * STICKER_TKS_DAY carry an empty string. MOM_04 and VALENTINE_2 share the same path,
 * "stickers/valentine_2". Serialization of the constants rests on Enum's own name-based mechanism,
 * so the Serializable clause adds nothing to it.
 */
package mobi.alriro.newsticker.type;

import java.io.Serializable;

public enum  StickerTypeEnum implements Serializable {
    EGG("stickers/egg"),HOPE("stickers/hope"),RABBIT("stickers/rabbit"),
    SPRING("stickers/spring"),POPULAR("stickers/popular"),RAINBOW("stickers/rainbow"),FOOTBALL("stickers/football"),
    BIRTHDAY("stickers/birthday_sticker"),TRAVEL("stickers/travel"),TRAVEL_02("stickers/travel02"),
    CHILD("stickers/child_sticker"),FLAG("stickers/flag"),
    SMOJI("stickers/smoji"),Mothersday("stickers/mothersday"),UNICORN_2("stickers/unicorn_2"),
    EYE("stickers/eye"),SUNGLASSERS("stickers/sunglasses"),ANIMAL("stickers/animal"),
    FACEEMOJI("stickers/faceemoji"),FLOWER("stickers/flower"),MEXICANOS("stickers/mexicanos"),
    ROCK("stickers/rock"),NUICORN("stickers/unicorn"),
    ABS("stickers/abs"),LOVE_DAY_1("stickers/love_day_1"),LOVE_DAY_2("stickers/love_day_2"),THUGLIFE("stickers/thuglife"),
    LIGHT("stickers/light"),BUBBLE("stickers/bubble"),GMOJI("stickers/gmoji"),

    AMOJI("stickers/amoji"),EMOJI("stickers/emoji"),
    DIY(""),HISTORY(""),HALLOWEEN("stickers/halloween"),//各种节日
    XMAL_1("stickers/xmal_1"),XMAL_2("stickers/xmal_2"),XMAL_3("stickers/xmal_3"),CHRISTMAS_3(""),
    NewYear_1(""),NewYear_2("stickers/newyear_2"),
    VALENTINE_1("stickers/valentine_1"),VALENTINE_2("stickers/valentine_2"),VALENTINE_3("stickers/sweet_valentine"),
    HALLOWEEN_1(""),HALLOWEEN_2(""),HALLOWEEN_3(""),EASTER_01("stickers/easter01"),EASTER_02("stickers/easter02"),
    EASTER_03("stickers/easter03"),EASTER_04("stickers/easter04"),HAND_PAINTED("stickers/hand_painted"),
    CARTOON_ARROW("stickers/cartoon_arrow"),LINEAR_ARROW("stickers/linear_arrow"),STICKER_TKS_DAY(""),
    MOM_01("stickers/mom"),MOM_02("stickers/mothersday_1"),
    MOM_03("stickers/mothersday_2"),MOM_04("stickers/valentine_2"),
    HALLOWEEN_BG_1("stickers/halloween_bg_1"),HALLOWEEN_BG_2("stickers/halloween_bg_2"),CAT_BG_1("stickers/cat_1"),
    CELEBRATE_THANKSGIVING("stickers/celebrate_thanksgiving"),DELICIOUS_TURKEY("stickers/delicious_turkey"),
    HAPPY_THANKSGIVING("stickers/happy_thanksgiving"),THANKSGIVING_PLANT("stickers/thanksgiving_plant");

    /**
     * Holds the path given at construction. The built-in name() still returns the constant
     * identifier, such as "POPULAR", which is what toString() yields in the history code.
     */
    private String name;
    /**
     * Returns the path string, not the constant identifier; it may be empty for the constants
     * listed above.
     */
    public String getName(){
        return name;
    }
    /**
     * Enum constructors are implicitly private, so the path set here is the only one each constant
     * ever has.
     */
    StickerTypeEnum(String name){
        this.name=name;
    }
}
