/*
 * Maps an Android package name to a short app name by testing it against a fixed list of package
 * strings, one after another, with String.equals. The first exact, case-sensitive match returns
 * its paired name. The returned names do not share one casing style, for example "quickgrid" next
 * to "VideoCut", so callers must compare them exactly. A null argument throws NullPointerException
 * at the first test, because equals is called on the argument itself.
 */
package app.target;

public abstract class PackageNameMapper {
    public static String mapPackageToAppName(String pkg) {
        if (pkg.equals("mobi.alriro.collagequick")) {
            return "quickgrid";
        }

        if (pkg.equals("club.magicphoto.squarequicknew")) {
            return "squarequick";
        }

        if (pkg.equals("club.magicphoto.bananacam")) {
            return "lookme";
        }

        if (pkg.equals("mobi.alriro.fotocollage")) {
            return "photocollage";
        }

        if (pkg.equals("mobi.alriro.videomaster")) {
            return "VideoCut";
        }

        if (pkg.equals("club.magicphoto.quicksquare")) {
            return "quicksquare";
        }

        if (pkg.equals("mobi.alriro.collagemaker")) {
            return "collagemaker";
        }

        if (pkg.equals("mobi.alriro.quicksquarenew")) {
            return "quicksquarenew";
        }

        if (pkg.equals("mobi.alriro.piccollage")) {
            return "photomixer";
        }

        if (pkg.equals("mobi.alriro.pixelart")) {
            return "pixelart";
        }

        if (pkg.equals("mobi.alriro.bluevcr")) {
            return "CameraGo";
        }

        if (pkg.equals("mobi.alriro.mymovie")) {
            return "MyMovie";
        }

        if (pkg.equals("mobi.alriro.foodcamera")) {
            return "FoodCam";
        }

        if (pkg.equals("mobi.alriro.mycollage")) {
            return "MyCollage";
        }

        if (pkg.equals("mobi.alriro.funcollage")) {
            return "FunnyCollage";
        }

        if (pkg.equals("mobi.alriro.magovideo")) {
            return "MagoVideo";
        }

        if (pkg.equals("videoeditor.videoeffects.slideshow.musicvideomaker")) {
            return "UniVideo";
        }

        if (pkg.equals("biz.renvania.gridx")) {
            return "GridX";
        }

        if (pkg.equals("biz.renvania.lovecollage")) {
            return "LoveCollage";
        }

        if(pkg.equals("biz.renvania.pipcamera.photoeditor.gridcollage")){
            return "PixCam";
        }
        // Every package not in the list, the empty string included, gets this default, so the
        // method never returns null.
        return "mediastudio";
    }
}
