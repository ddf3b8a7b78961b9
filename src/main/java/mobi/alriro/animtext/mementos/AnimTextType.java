package mobi.alriro.animtext.mementos;

/**
 * The animation of a saved text, one for each AnimText class that a memento can restore.
 */
public enum AnimTextType {
    DEFAULT, FADER, FALL, HOR_TRAN, JUMP, REVEAL, VER_TRAN, POPUP, SKEW, COLOR, ZOOM, CAMERA_3D,
    LEFT_ENTRY, SHAKE
}
