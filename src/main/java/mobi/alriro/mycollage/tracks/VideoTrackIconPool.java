/*
 * Keeps a process-wide pool of video thumbnail entries, each keyed by video path and a slot index,
 * with at most one entry per pair. Callers add entries and look them up by path and time. They
 * hand a captured frame to postLoadIcon, which fills in the bitmap on a two-thread executor. They
 * also prune entries that are no longer listed, which frees those bitmaps through
 * ThumbVideoFrameCapture. release shuts the executor down and forgets the instance, so the next
 * getInstance builds a fresh pool.
 */
package mobi.alriro.mycollage.tracks;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoTrackIconPool {
    private List<VideoIconData> icons;
    private ExecutorService executorService;
    private static VideoTrackIconPool pool;
    private VideoIconLoadListener loadListener;
    private VideoTrackIconPool() {
        icons = Collections.synchronizedList(new ArrayList<>());
        executorService = Executors.newFixedThreadPool(2);
    }

    public static VideoTrackIconPool getInstance() {
        if(pool == null) {
            pool = new VideoTrackIconPool();
        }
        return pool;
    }

    public synchronized boolean addData(VideoIconData data) {
        for(VideoIconData videoIcon : icons) {
            if(videoIcon.position == data.position
                    && videoIcon.videoPath.equals(data.videoPath)) {
                return false;
            }
        }
        icons.add(data);
        return true;
    }

    /**
     * Keeps only entries equal to one in data, meaning same path and position; it removes the rest
     * and frees their bitmaps. Removal happens after the scan, so the list is never changed while
     * it is being iterated.
     */
    public synchronized void clearUselessData(List<VideoIconData> data) {
        List<VideoIconData> removeList = new ArrayList();
        for(VideoIconData videoIcon : icons) {
            if(!data.contains(videoIcon)) {
                removeList.add(videoIcon);
            }
        }
        for(int i = 0,length = removeList.size();i<length;i++){
            VideoIconData iconData = removeList.get(i);
            icons.remove(iconData);
            iconData.release();
        }
    }

    /**
     * Rereads the size under the list's lock before each get, so a list that shrank during the
     * scan yields null instead of an index error.
     */
    public synchronized VideoIconData find(String videoPath,long time) {
        VideoIconData videoIconData;
        for(int i = 0,len = icons.size();i<len;i++){
            synchronized (icons){
                videoIconData = i<icons.size()? icons.get(i):null;
            }
            if(videoIconData != null && videoIconData.contains(videoPath, time)) {
                return videoIconData;
            }
        }
        return null;
    }

    public synchronized List<VideoIconData> getVideoIconsFromPath(String videoPath) {
        List<VideoIconData> list = new ArrayList<>();
        for(VideoIconData videoIcon : icons) {
            if(videoIcon.videoPath.equals(videoPath)){
                list.add(videoIcon);
            }
        }
        // Sorts by ascending position, so the entries come back in timeline order.
        Collections.sort(list, (Comparator<VideoIconData>) (o1, o2) -> {
            if(o1.position < o2.position) {
                return -1;
            }else if(o1.position>o2.position) {
                return 1;
            }
            return 0;
        });
        return list;
    }
    public synchronized void postLoadIcon(final VideoIconData videoIconData,final ThumbVideoFrameCapture.ThumbVideoFrame frame) {
        try{
            if(executorService!= null){
                // The thumbnail is fetched on a worker thread, and the listener fires from that
                // thread after each entry is filled.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        videoIconData.setIcon(frame.getThumb());
                        if(loadListener != null){
                            loadListener.onFinish();
                        }
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void release(){
        executorService.shutdown();
        icons.clear();
        pool = null;
    }

    public void setLoadListener(VideoIconLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public static class VideoIconData {
        public int position;
        public String videoPath;
        public boolean isLoading;
        public Bitmap icon;
        public VideoIconData(String path,int pos){
            videoPath = path;
            position = pos;
        }

        /**
         * time is in milliseconds, and the seconds are integer-divided before the division by 5f:
         * 12,400 ms gives 12 s, then 2.4, slot 2; 13,000 ms gives 2.6, slot 3.
         */
        public boolean contains(String videoPath,long time) {
            return this.videoPath.equals(videoPath)
                    && position == Math.round(time/1000/5f);
        }

        @Override
        public String toString(){
            return " videoPath:"+videoPath+" position:"+position;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof VideoIconData) {
                VideoIconData data = (VideoIconData) obj;
                if(videoPath.equals(data.videoPath)
                        && position == data.position) {
                    return true;
                }
            }
            return false;
        }

        public void release() {
            if(icon!= null) {
                ThumbVideoFrameCapture.getInstance().freeThumbBitmap(icon);
            }
            icon = null;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }
    }


    public interface VideoIconLoadListener{
        void onFinish();
    }

}
