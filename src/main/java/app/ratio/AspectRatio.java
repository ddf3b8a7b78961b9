/*
 * Fixed set of width-to-height ratios, each stored as a float scale; most are computed by float
 * division of an integer pair.
 */
package app.ratio;

/**
 * 宽高比例
 */

public enum AspectRatio {
    SCALE_BY_ORIGINAL_0(1.0f),
    SCALE_BY_ORIGINAL(1.0f),
    SCALE_1_TO_1(1.0f),
    SCALE_4_TO_5(4 / 5f),
    SCALE_5_TO_4(5 / 4f),
    SCALE_3_TO_4(3 / 4f),
    SCALE_4_TO_3(4 / 3f),
    SCALE_16_TO_9(16 / 9f),
    SCALE_9_TO_16(9 / 16f),
    SCALE_2_TO_3(2 / 3f),
    SCALE_3_TO_2(3 / 2f),
    SCALE_1_TO_2(1 / 2f),
    SCALE_2_TO_1(2 / 1f),
    /**
     * 2.7 is 27 divided by 10.
     */
    SCALE_27_TO_10(2.7f),
    SCALE_5_TO_7(5 / 7f),
    SCALE_7_TO_5(7 / 5f),
    SCALE_3_TO_5(3 / 5f),
    SCALE_5_TO_3(5 / 3f),
    SCALE_3_TO_1(3 / 1F),
    /**
     * 25/35 reduces to 5/7, so this holds the same value as SCALE_5_TO_7.
     */
    SCALE_25_TO_35(25 / 35F),
    SCALE_127_TO_89(127 / 89F),
    SCALE_152_TO_102(152 / 102F),
    SCALE_203_TO_152(203 / 152F),
    SCALE_FACEBOOK_BANNER(1.91F);

    public float scale;

    AspectRatio(float scale) {
        this.scale = scale;
    }
}
