/*
 * Holds the package names and launch activity class names of a group of related Android apps, plus
 * getAppName, which turns a package name into a short tag. Where a start page exists, the
 * constants come in pairs: the package name and the fully qualified activity to open inside it.
 * getAppName only reads these constants, testing them one by one and falling back to a fixed tag.
 * Adding a package constant here therefore changes no tag until a matching branch is also added.
 */
package mobi.alriro.lib.packages;

public class AppPackages {


    public static final String PicCollagePackage = "mobi.alriro.piccollage";
    public static final String PicCollageStartPage = "mobi.alriro.piccollage.activity.HomeActivity";

    public static final String VideoCutPackage = "mobi.alriro.videomaster";
    public static final String VideoCutStartPackage = "mobi.alriro.videomaster.activity.HomeActivity";

    public static final String QuickSquarePackage = "club.magicphoto.quicksquare";
    /**
     * This activity class sits under the mobi.alriro.squarequick namespace, not under the
     * QuickSquarePackage name, so launching needs both strings as they stand.
     */
    public static final String QuickSquareStartPackage = "mobi.alriro.squarequick.activity.HomeActivity";

    /**
     * Its launch activity below sits under the same mobi.alriro.squarequick namespace as
     * QuickSquareStartPackage, but names LoadingActivity rather than HomeActivity.
     */
    public static final String SquareQuickPackage = "club.magicphoto.squarequicknew";
    public static final String SquareQuickStartPage = "mobi.alriro.squarequick.activity.LoadingActivity";

    /**
     * Has no start page constant and no branch in getAppName, so getAppName returns the fallback
     * tag for it.
     */
    public static final String SquareQuickNoPro = "com.cmstudio.squarequick";

    public static final String BananaCam = "club.magicphoto.bananacam";
    public static final String BananaCamStartPage = "club.magicphoto.bananacam.activity.CameraActivity";

    public static final String CollageMakerPackage = "mobi.alriro.collagemaker";
    public static final String CollageMakerStartPackage = "mobi.alriro.collagemaker.activity.HomeActivity";


    public static final String CollageQuickPackage = "mobi.alriro.collagequick";
    public static final String CollageQuickStartPage = "mobi.alriro.collagequick.activity.HomeActivity";

    public static final String FotoCollagePackage = "mobi.alriro.fotocollage";
    public static final String FotoCollageStartPage = "mobi.alriro.fotocollage.activity.HomeActivity";

    public static final String PixelArtPackage = "mobi.alriro.pixelart";
    public static final String PixelArtStartPage = "mobi.alriro.pixelart.ui.LoadingActivity";

    public static final String CameraGoPackage = "mobi.alriro.bluevcr";
    public static final String CameraGoStartPackage = "mobi.alriro.bluevcr.activity.LoadingActivity";


    /**
     * Only the package name is kept, with no start page constant, though getAppName does map it.
     */
    public static final String QuickSquareNewPackage = "mobi.alriro.quicksquarenew";

    public static final String MyMoviePackage = "mobi.alriro.mymovie";
    public static final String MyMovieStartPackage = "mobi.alriro.mymovie.activity.HomeActivity";

    public static final String FoodCameraPackage = "mobi.alriro.foodcamera";
    public static final String FoodCameraStartPackage = "mobi.alriro.foodcamera.activity.LoadingActivity";

    public static final String MyRecorderPackage = "mobi.alriro.myscreenrecorder";
    public static final String MyRecorderStartPackage = "mobi.alriro.myscreenrecorder.activity.TemplateActivity";

    public static final String MyCollagePackage = "mobi.alriro.mycollage";
    public static final String MyCollageStartPackage = "mobi.alriro.mycollage.activity.HomeActivity";

    /**
     * No start page constant either; getAppName maps it to "FunnyCollage".
     */
    public static final String FunnyCollagePackage = "mobi.alriro.funcollage";

    public static final String MagoVideoPackage = "mobi.alriro.magovideo";
    public static final String MagoVideoStartPackage = "mobi.alriro.magovideo.activity.HomeActivity";

    /**
     * UniVideo and VlogU sit outside the mobi.alriro prefix. getAppName maps UniVideo but has no
     * branch for VlogUPackage, so VlogU yields the fallback tag here, while AppNames.getAppName
     * gives it a display name.
     */
    public static final String UniVideoPackage = "videoeditor.videoeffects.slideshow.musicvideomaker";
    public static final String UniVideoStartPackage = "videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.HomeActivity";

    public static final String VlogUPackage = "videoeditor.vlogeditor.youtubevlog.vlogstar";
    public static final String VlogUStartPackage = "videoeditor.vlogeditor.youtubevlog.vlogstar.activity.HomeActivity";



    /**
     * Compares packageName against the constants with String.equals in a fixed order and returns
     * the tag of the first match. The tags are not derived from the constant names and their
     * casing varies: CollageQuickPackage gives "quickgrid" and CameraGoPackage gives "CameraGo". A
     * null packageName throws NullPointerException because equals is called on it.
     */
    public static String getAppName(String packageName){
        if(packageName.equals(CollageQuickPackage)){
            return "quickgrid";
        }
        if(packageName.equals(SquareQuickPackage)){
            return "squarequick";
        }
        if(packageName.equals(BananaCam)){
            return "lookme";
        }
        if(packageName.equals(FotoCollagePackage)){
            return "photocollage";
        }
        if(packageName.equals(VideoCutPackage)){
            return "VideoCut";
        }
        if(packageName.equals(QuickSquarePackage)){
            return "quicksquare";
        }
        if(packageName.equals(CollageMakerPackage)){
            return "collagemaker";
        }
        if(packageName.equals(QuickSquareNewPackage)){
            return "quicksquarenew";
        }
        if(packageName.equals(PicCollagePackage)){
            return "photomixer";
        }
        if(packageName.equals(PixelArtPackage)){
            return "pixelart";
        }
        if(packageName.equals(CameraGoPackage)){
            return "CameraGo";
        }
        if(packageName.equals(MyMoviePackage)){
            return "MyMovie";
        }
        if(packageName.equals(FoodCameraPackage)){
            return "FoodCam";
        }
        if(packageName.equals(MyCollagePackage)){
            return "MyCollage";
        }
        if(packageName.equals(FunnyCollagePackage)){
            return "FunnyCollage";
        }
        if(packageName.equals(MagoVideoPackage)){
            return "MagoVideo";
        }
        if(packageName.equals(UniVideoPackage)){
            return "UniVideo";
        }
        // Any unmatched package gets this shared tag, including one with a start page such as
        // MyRecorderPackage.
        return "charmingapps";
    }



}
