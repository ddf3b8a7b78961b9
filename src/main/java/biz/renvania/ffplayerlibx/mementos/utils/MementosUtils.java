/*
 * Parses a rectangle back from the text that RectF.toShortString writes.
 */
package biz.renvania.ffplayerlibx.mementos.utils;

import android.graphics.RectF;

/**
 * 备忘录里以文字保存的值的还原
 */
public class MementosUtils {

    /**
     * 把 RectF.toShortString 的文字（形如 "[l,t][r,b]"）还原到矩形里；文字为空或格式不对时矩形不变
     */
    public static void setRectFFromShotStr(RectF rectF, String shortStr) {
        if (rectF == null || shortStr == null) {
            return;
        }
        // Example: "[1.0,2.0][3.0,4.0]" becomes "[1.0,2.0,3.0,4.0]", then "1.0,2.0,3.0,4.0", which
        // splits into four values.
        String[] values = shortStr.replace("][", ",").replace("[", "").replace("]", "").split(",");
        if (values.length != 4) {
            return;
        }
        try {
            // All four values are parsed before set runs, so one bad number leaves the rectangle
            // unchanged.
            rectF.set(Float.parseFloat(values[0].trim()), Float.parseFloat(values[1].trim()),
                    Float.parseFloat(values[2].trim()), Float.parseFloat(values[3].trim()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
