/*
 * Holds one recorded value for a TextState, either an Integer or a String depending on the
 * constructor used.
 */
package mobi.alriro.systextlib.record;

// 文本状态记录类
public class TextStateRecord {
    // 默认值
    public static final int DEFAULT_VALUE = 0;
    private final TextRecord.TextState state;
    private Integer intValue = DEFAULT_VALUE;
    private String stringValue;

    /**
     * Overwrites DEFAULT_VALUE with the argument, so a null argument makes getIntValue return
     * null.
     */
    public TextStateRecord(TextRecord.TextState state, Integer value) {
        this.state = state;
        this.intValue = value;
    }

    public Integer getIntValue() {
        return intValue;
    }

    public TextRecord.TextState getState() {
        return state;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * intValue stays at DEFAULT_VALUE 0 here, so String records still report 0 from getIntValue.
     */
    public TextStateRecord(TextRecord.TextState state, String value) {
        this.state = state;
        this.stringValue = value;
    }
}
