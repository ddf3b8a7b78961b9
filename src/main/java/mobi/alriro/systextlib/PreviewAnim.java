/*
 * Previews a material's animation by stepping its play time on a background thread. Each step
 * posts a PlaybackState to the handler, which updates the material and asks the project to render.
 * One static thread is kept, and starting a new preview clears isRun on the previous one.
 */
package mobi.alriro.systextlib;

import android.os.Handler;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;

public class PreviewAnim {

    static class AnimThread extends Thread{
        public volatile boolean isRun;
        private ProjectX projectX;
        /**
         * Created in the constructor, so it posts to the Looper of the thread that calls
         * showPreAnim; that thread must have a Looper.
         */
        private final Handler handler=new Handler();
        private Material materialPart;
        private long sleepTime;
        private long duration;
        public AnimThread(ProjectX wrapProject, Material materialPart, long st) {
            projectX=wrapProject;
            this.materialPart=materialPart;
            sleepTime=st;
            duration= 2000;
            isRun=true;
        }

        public AnimThread(ProjectX wrapProject, Material materialPart, long sleepTime,long duration) {
            projectX=wrapProject;
            this.materialPart=materialPart;
            this.sleepTime=sleepTime;
            this.duration=duration;
            isRun=true;
        }

        @Override
        public void run() {

            long startTime=materialPart.getStartTime();
            long endTime=startTime+duration;
            while (startTime<=endTime&&isRun) {
                try {
                    // A fresh PlaybackState per step keeps each queued update at its own
                    // timestamp. For example, a step of 40 with a duration of 2000 posts 51
                    // updates, running from the start time to start plus 2000.
                    PlaybackState entity = new PlaybackState();
                    entity.setTimestamp(startTime);
                    handler.post(()->{
                            materialPart.updatePlayTime(entity);
                            projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                    });
                    Thread.sleep(sleepTime);
                    startTime+=sleepTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static AnimThread animThread;

    public static void showPreAnim(ProjectX wrapProject, Material materialPart, long st){
        if(animThread!=null){
            // The old thread checks the flag only at the top of its loop, so it may still post the
            // frame for its current step before it stops.
            animThread.isRun=false;
        }

        animThread=new AnimThread(wrapProject,materialPart,st);
        animThread.start();


    }

    public static void showPreAnim(ProjectX wrapProject, Material materialPart, long st, long duration){
        if(materialPart==null||wrapProject==null){
            return;
        }
        if(animThread!=null){
            animThread.isRun=false;
        }
        animThread=new AnimThread(wrapProject,materialPart,st,duration);
        animThread.start();
    }
}
