/*
 * Holds per-layout settings: four text fields, two JSON arrays, several boolean flags, a float
 * size, an int mode and an int index. Values change only through the setters, which store whatever
 * they are given without validation. Twelve setters return the instance, while setItems, setHint
 * and setExtras return void and so end a chain.
 */
package mobi.alriro.lib.collage;

import org.json.JSONArray;

/**
 * Container for configuration values; most setters return this for chaining.
 */
public class LayoutConfig {

    private String title;
    private String caption;
    private String hint;
    private String subtitle;
    /**
     * setItems and setExtras keep these by reference, so later edits to the passed JSONArray show
     * through getItems and getExtras.
     */
    private JSONArray items;
    private JSONArray extras;
    private boolean editable;
    private boolean visible;
    private boolean locked;
    private float size;
    /**
     * Starts at -1 from the constructor, while every flag starts false, index 0 and size 0.
     */
    private int mode;
    private boolean selected;
    private boolean flipped;
    private boolean animated;
    private int index;

    /**
     * Strings and arrays are left null here, so their getters return null until the matching
     * setter runs.
     */
    public LayoutConfig() {
        visible = false;
        locked = false;
        mode = -1;
        editable = false;
        selected = false;
        flipped = false;
        animated = false;
        index = 0;
    }

    public LayoutConfig setSize(float size) {
        this.size = size;
        return this;
    }

    public LayoutConfig setIndex(int index) {
        this.index = index;
        return this;
    }

    public LayoutConfig setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public JSONArray getItems() {
        return items;
    }

    public int getMode() {
        return mode;
    }

    public String getHint() {
        return hint;
    }

    public String getTitle() {
        return title;
    }

    public JSONArray getExtras() {
        return extras;
    }

    public String getCaption() {
        return caption;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns void, so this call cannot sit in the middle of a setter chain.
     */
    public void setItems(JSONArray items) {
        this.items = items;
    }

    public LayoutConfig setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public LayoutConfig setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LayoutConfig setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public LayoutConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public LayoutConfig setFlipped(boolean flipped) {
        this.flipped = flipped;
        return this;
    }

    /**
     * Returns void like setItems and setExtras, unlike the other text setters.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public LayoutConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public void setExtras(JSONArray extras) {
        this.extras = extras;
    }

    public LayoutConfig setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    public LayoutConfig setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public LayoutConfig setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }
}
