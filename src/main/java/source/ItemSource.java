package source;

/**
 * Where a page of stickers comes from: an assets folder (its path), the history of used stickers,
 * the stickers the user cut out (DIY) or an online pack. The key names the source in settings.
 */
public enum ItemSource {
    AMOJI("stickers/amoji"), BIRTHDAY("stickers/birthday_sticker"), BUBBLE("stickers/bubble"),
    CHRISTMAS_3(""), DIY(""), EASTER_01("stickers/easter01"), EMOJI("stickers/emoji"),
    FLOWER("stickers/flower"), HISTORY(""), ICON_01("stickers/icon01"), ICON_02("stickers/icon02"),
    ICON_03("stickers/icon03"), LIGHT("stickers/light"), NewYear_2("stickers/newyear_2"),
    NUICORN("stickers/unicorn"), ON_LINE(""), POPULAR("stickers/popular"), SOCIAL("stickers/social"),
    SPRING("stickers/spring"), THUGLIFE("stickers/thuglife"), VALENTINE_1("stickers/valentine_1"),
    VALENTINE_2("stickers/valentine_2"), VALENTINE_3("stickers/sweet_valentine"),
    VALENTINE_4("stickers/valentine_4"), VAPOR_WAVE("stickers/vapor_wave");

    private final String path;

    ItemSource(String path) {
        this.path = path;
    }

    /** The assets folder of the stickers; empty for sources that are not in the assets. */
    public String getPath() {
        return path;
    }

    public String getKey() {
        return name();
    }
}
