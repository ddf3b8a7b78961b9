/*
 * Gives image parts of a project an alternating zoom effect. Parts at even project indices zoom
 * in, and parts at odd indices zoom out. Parts that are not image parts are left untouched, and
 * each new builder is stored on its part.
 */
package mobi.alriro.ffplayerlib.videoanims;

import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;

public class VideoAnimTheme {
    public static void builderAnims(VideoProject videoProject){
        for(int i=0;i< videoProject.getVideoPartSize();i++){
            VideoPart videoPart= videoProject.getVideoPart(i);
            VideoAnimBuilder videoAnimBuilder;
            if(videoPart instanceof ImageVideoPart){
                // The parity is taken from the index among all parts, not among image parts alone.
                if(i%2==0){
                    videoAnimBuilder=new ZoomBigAnimBuilder();
                }else{
                    videoAnimBuilder=new ZoomMinAnimBuilder();
                }
                videoAnimBuilder.builder(videoPart);
                videoPart.setVideoAnimBuilder(videoAnimBuilder);
            }
        }

    }
}
