/*
 * Maps a package name to the app's human-readable display name, in the same way as
 * AppPackages.getAppName. It uses its own literal package strings rather than the AppPackages
 * constants, so a package renamed there must also be changed here.
 */
package mobi.alriro.lib.rate;

public class AppNames {

    public static final String QuickGrid ="Quick Grid";
    public static final String SquickQuick ="Square Quick";
    public static final String Bananacam ="Look Me";
    public static final String FotoCollage="Photo Collage";
    public static final String QuickSquare="Insta Square";
    public static final String CollageMaker="Collage Maker";
    public static final String CameraGo="CameraGo";
    public static final String MyMovie="MyMovie";
    public static final String FoodCamera="FoodCamera";
    public static final String MyCollage="MyCollage";
    public static final String FunnyCollage="FunnyCollage";
    public static final String MagoVideo="MagoVideo";
    public static final String VlogU = "VlogU";


    /**
     * Returns on the first exact match. Both club.magicphoto.quicksquare and
     * mobi.alriro.quicksquarenew give "Insta Square", and packages with no branch here, such as
     * the piccollage or pixelart ones, fall to "charmingapps". A null argument throws
     * NullPointerException.
     */
    public static String getAppName(String packageName){
        if(packageName.equals("mobi.alriro.collagequick")){
            return QuickGrid;
        }
        if(packageName.equals("club.magicphoto.squarequicknew")){
            return SquickQuick;
        }
        if(packageName.equals("club.magicphoto.bananacam")){
            return Bananacam;
        }
        if(packageName.equals("mobi.alriro.fotocollage")){
            return FotoCollage;
        }
        if(packageName.equals("club.magicphoto.quicksquare")){
            return QuickSquare;
        }
        if(packageName.equals("mobi.alriro.collagemaker")){
            return CollageMaker;
        }
        if(packageName.equals("mobi.alriro.bluevcr")){
            return CameraGo;
        }
        if(packageName.equals("mobi.alriro.mymovie")){
            return MyMovie;
        }
        if(packageName.equals("mobi.alriro.foodcamera")){
            return FoodCamera;
        }
        if(packageName.equals("mobi.alriro.quicksquarenew")){
            return QuickSquare;
        }
        if(packageName.equals("mobi.alriro.mycollage")){
            return MyCollage;
        }
        if(packageName.equals("mobi.alriro.funcollage")){
            return FunnyCollage;
        }
        if(packageName.equals("mobi.alriro.magovideo")){
            return MagoVideo;
        }
        if(packageName.equals("videoeditor.vlogeditor.youtubevlog.vlogstar")){
            return VlogU;
        }
        // This is the same fallback text as AppPackages.getAppName, so the two lookups agree on
        // unknown packages.
        return "charmingapps";
    }
}
