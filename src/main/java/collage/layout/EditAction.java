package collage.layout;

/**
 * Different type of action needed on edit.
 */
public enum EditAction {
    /**
     * Only two actions exist, so a switch over this enum must cover both.
     */
    ADD, DEL
}
