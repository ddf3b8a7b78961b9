package app.config;

/**
 * Build-wide choices of the app.
 */
public class AppConfig {

    /** Offers only the shapes drawn from paths, not the image masks. */
    public static boolean pathShapesOnly;
}
