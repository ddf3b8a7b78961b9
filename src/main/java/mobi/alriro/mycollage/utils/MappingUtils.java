package mobi.alriro.mycollage.utils;

/**
 * 映射工具，仅限于一维把数据
 */
public class MappingUtils {
    /**
     * 针对单个值的映射,输入要限定在某个范围外的输入到输出的变换
     *
     * @param input  输入
     * @param inMin  输入最小
     * @param inMax  输入最大
     * @param outMin 输出最小
     * @param outMax 输出最大
     * @return 输出结果
     */
    public static float mapValueToRange(float input, float inMin, float inMax, float outMin, float outMax) {
        // Linear map, then clamp. 5 in 0..10 mapped to 0..100 gives 50. Needs outMin <= outMax,
        // otherwise the result is always outMin.
        return Math.max(outMin, Math.min(outMax, (input - inMin) / (inMax - inMin) * (outMax - outMin) + outMin));
    }
}
