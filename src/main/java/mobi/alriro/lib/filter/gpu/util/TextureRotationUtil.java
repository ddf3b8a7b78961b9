/*
 * Supplies texture coordinates for the quad in one of four rotations, optionally mirrored on
 * either axis, as eight floats (u,v per vertex). getRotation picks a table by rotation, copies it
 * and applies the flips.
 */
package mobi.alriro.lib.filter.gpu.util;

/**
 * Texture coordinates for the full-screen quad (strip order: bottom-left, bottom-right, top-left,
 * top-right), rotated and flipped.
 */
public class TextureRotationUtil {
    public static final float TEXTURE_NO_ROTATION[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
    public static final float TEXTURE_ROTATED_90[] = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };
    public static final float TEXTURE_ROTATED_180[] = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };
    public static final float TEXTURE_ROTATED_270[] = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    private TextureRotationUtil() {
    }

    public static float[] getRotation(final Rotation rotation, final boolean flipHorizontal,
                                      final boolean flipVertical) {
        float[] rotatedTex;
        // Only the three rotated cases have their own table; NORMAL falls to default, and a null
        // rotation throws NullPointerException at the switch.
        switch (rotation) {
            case ROTATION_90:
                rotatedTex = TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                rotatedTex = TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                rotatedTex = TEXTURE_ROTATED_270;
                break;
            default:
                rotatedTex = TEXTURE_NO_ROTATION;
                break;
        }
        // Cloned so the flips below never alter the shared static tables.
        float[] result = rotatedTex.clone();
        for (int i = 0; i < result.length; i += 2) {
            if (flipHorizontal) {
                // Mirrors by u -> 1-u: NORMAL with flipHorizontal turns {0,1, 1,1, 0,0, 1,0} into
                // {1,1, 0,1, 1,0, 0,0}. flipVertical does the same to each v.
                result[i] = 1.0f - result[i];
            }
            if (flipVertical) {
                result[i + 1] = 1.0f - result[i + 1];
            }
        }
        return result;
    }
}
