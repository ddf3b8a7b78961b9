/*
 * Keeps a process-wide cache of loudness curves, one per media path, and computes them one file at
 * a time on a single worker thread. postLoadAudio drops the request if a decode is already
 * running. Otherwise the worker reads sample buffers from the source that MediaSourcePool returns,
 * turns each buffer into a smoothed dB point stamped with a running time, and appends the finished
 * AudioDbData to the shared synchronized list. The registered listener is then given the path, and
 * callers read the result through checkAudioDecode and getAudioDbsFromPath.
 */
package mobi.alriro.mycollage.tracks;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;

import app.media.player.AudioSource2;
import app.media.player.MediaSourcePool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音频均衡图管理服务类
 *
 */

public class AudioTrackDbPool {
    /**
     * Single-thread pool. release sets it to null, after which postLoadAudio returns without doing
     * anything.
     */
    private ExecutorService     executorService;
    /**
     * Entries are only ever added, never removed, so a decoded path stays cached for the life of
     * this instance.
     */
    private final List<AudioDbData>    audioDatas = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set before the task is submitted and cleared by the worker, so a post that arrives while a
     * decode is busy is dropped rather than queued.
     */
    private boolean             isDbRunning;
    /**
     * Only one listener slot exists, so each setLoadListener call replaces the previous listener.
     */
    private VideoIconLoadListener           loadListener;
    private static AudioTrackDbPool pool;
    /**
     * Synchronized so that two threads calling it at the same time cannot each build a separate
     * pool.
     */
    public synchronized static AudioTrackDbPool getInstance(){
        if (pool == null) {
            pool = new AudioTrackDbPool();
        }

        return pool;
    }

    private AudioTrackDbPool(){
        executorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Scans the whole list, and the last entry whose path matches decides the answer. Returns
     * false when no entry matches.
     */
    public boolean checkAudioDecode(String path){
        boolean isHas = false;
        if(!audioDatas.isEmpty()){

            for (int i = 0; i < audioDatas.size(); i++) {

                if (audioDatas.get(i).getPath().equals(path)){
                    isHas = audioDatas.get(i).isCache();
                }

            }

        }
        return isHas;
    }

    /**
     * Returns the first entry whose path matches, or null when there is none.
     */
    public  AudioDbData getAudioDbsFromPath(String path) {
        AudioDbData audioDbs = null;
        for (int i = 0; i < audioDatas.size(); i++) {

            if (audioDatas.get(i).getPath().equals(path)){

                audioDbs = audioDatas.get(i);
                break;
            }

        }
        return audioDbs;
    }

    /**
     * Reads 16-bit little-endian samples in byte pairs, so dataLength must be even and no larger
     * than pcmBuf.length. The magnitudes of the samples are averaged. An average of 100
     * gives 20*log10(100) = 40. A zero average gives -Infinity.
     */
    public double pcm2DB(byte[] pcmBuf, int dataLength) {
        double sum = 0;
        double volume;
        double dB;
        for (int part = 0; part < dataLength; part += 2) {
            short curSample;
            curSample = byte2short(pcmBuf[part], pcmBuf[part + 1]);

            sum += Math.abs(curSample);
        }
        // An empty buffer returns 0 here instead of dividing by a zero sample count.
        if (dataLength > 0) {
            volume = sum / (dataLength / 2.0d);//计算平均数
            dB = 20.0 * Math.log10(volume);//计算db
        } else {
            dB = 0.0;
        }
        return dB;
    }

    public void postLoadAudio(MediaObject mediaObject) {
        try {
            if (mediaObject == null) return;
            String newPath = mediaObject.getMediaPath().getPath();
            if (TextUtils.isEmpty(newPath)) {
                return;
            }
            // A request dropped here never reaches the listener.
            if (executorService == null||isDbRunning) return;
            isDbRunning = true;
            executorService.execute(() -> {
                try {
                String path = mediaObject.getMediaPath().getPath();
                // If the path is already cached, the worker skips decoding and only notifies the
                // listener.
                for(int i = 0;i<audioDatas.size();i++){
                    if(path.equals(audioDatas.get(i).getPath())){
                        isDbRunning = false;
                        if (loadListener != null) {
                            loadListener.onFinish(audioDatas.get(i).getPath());
                        }
                        return;
                    }
                }
                AudioSource2 audioSource = MediaSourcePool.getInstance().obtainAudio(mediaObject.getMediaPath()) ;
                AudioDbData audioDbData = new AudioDbData(path);
                PlaybackState playbackRequest = new PlaybackState();
                long realTime = 0;

                // Decoding always starts from timestamp 0 of the source.
                audioSource.seekFrame(playbackRequest.setTimestamp(0l));
                byte[] audioData;
                while ((audioData = audioSource.readAudioSample()) != null) {
                    if (audioData.length > 1) {
                        int bufferSize = audioSource.getOutputBufferSize();
                        // Each buffer adds bufferSize*(1e6/width)/1000 to realTime, and the
                        // compound assignment truncates the sum to a long. For example, 1024 and
                        // 44100 give about 23.22, so each buffer adds 23.
                        realTime += (bufferSize * (1E6 / audioSource.getWidth())) / 1000;
                        double sampleInterval;
                        int size;
                        // Because of integer division, the interval is 1000 divided by the whole
                        // number of buffers per width. For example, 44100/1024 = 43 gives 23.26,
                        // which is doubled to 46.5 when width is at least 44100. The interval is 0
                        // when bufferSize is 0 or larger than width.
                        if (bufferSize > 0 && (size = audioSource.getWidth() / bufferSize) > 0){
                            sampleInterval = 1000d / size;
                            if (audioSource.getWidth() >= 44100){
                                sampleInterval *= 2;
                            }
                        } else {
                            sampleInterval = 0;
                        }
                        int staticDb= Math.abs((int) pcm2DB(audioData, audioData.length));
                        // A value of 0 or less is stored as 1, so every point has a positive
                        // height.
                        DBData dbData = new DBData(staticDb <= 0 ? 1 : staticDb,realTime);
                        // Smoothing starts only once two points exist and compares the new point
                        // with the last one. A drop of more than 5 is pulled back up by 60% (last
                        // 50, new 40 gives 46). A rise of more than 5 is cut by 70% (last 40, new
                        // 50 gives 43).
                        if(audioDbData.getDbs().size()>1){
                            if(dbData.db < audioDbData.getDbs().get(audioDbData.getDbs().size()-1).db){
                                int compare = audioDbData.getDbs().get(audioDbData.getDbs().size()-1).db-dbData.db;
                                if(compare>5){
                                    dbData.db = (int) (dbData.db+0.6f*compare);
                                }
                            }else if(dbData.db > audioDbData.getDbs().get(audioDbData.getDbs().size()-1).db){

                                int compare = dbData.db-audioDbData.getDbs().get(audioDbData.getDbs().size()-1).db;
                                if(compare>5){

                                    dbData.db = (int) (dbData.db-0.7f*compare);
                                }
                            }



                        }

                        audioDbData.addDbs(dbData);
                        // An entry that never gets a point keeps isCache false, so
                        // checkAudioDecode reports false for it even though it is still added to
                        // the list.
                        audioDbData.setCache(true);
                        if (realTime > mediaObject.getFrameTime()) {
                            break;
                        } else {
                            // Seeks past the samples between the current time and realTime plus
                            // sampleInterval, so only one buffer per interval is measured.
                            audioSource.seekFrame(new PlaybackState().setTimestamp((long) (realTime + sampleInterval)));
                        }
                    } else {
                        break;
                    }
                }
                // The entry is published only after the whole loop ends, so readers never see a
                // partly filled curve.
                audioDatas.add(audioDbData);
                isDbRunning = false;
                if (loadListener != null) {
                    loadListener.onFinish(audioDbData.getPath());
                }
                } finally {
                    // Runs even if decoding throws, so one failed file does not block every later
                    // post.
                    isDbRunning = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Little-endian: b0 is masked to the unsigned low byte, and b1 keeps its sign as the high
     * byte. Bytes 0x10 and 0x01 give 272, and bytes 0x00 and 0xFF give -256.
     */
    public short byte2short(byte b0, byte b1) {
        return (short) ((b1 << 8) | (b0 & 0xff));
    }
    /**
     * Shuts down the worker and drops the singleton reference, and the next getInstance builds a
     * new pool.
     */
    public void release() {
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
        pool = null;
    }

    public void setLoadListener(VideoIconLoadListener videoIconLoadListener) {
        loadListener = videoIconLoadListener;
    }

    /**
     * One curve point: its dB value and the running time at which it was sampled.
     */
    public static class DBData{
        public int db;
        public double time;

        public DBData(int db, double time) {
            this.db = db;
            this.time = time;
        }

        public int getDb() {
            return db;
        }

        public void setDb(int db) {
            this.db = db;
        }

        public double getTime() {
            return time;
        }

        public void setTime(double time) {
            this.time = time;
        }

    }
    /**
     * Curve for one path. getDbs returns the live list, so callers share it with the cache.
     */
    public static class AudioDbData {
        private List<DBData> dbs;
        private String path;
        private boolean isCache = false;

        public AudioDbData(String path) {
            this.path = path;
            dbs = new ArrayList<>();
        }

        public void addDbs(DBData dbData){
            if(dbs == null){
                dbs = new ArrayList<>();
            }
            dbs.add(dbData);
        }

        public List<DBData> getDbs() {
            return dbs;
        }

        public String getPath() {
            return path;
        }

        public boolean isCache() {
            return isCache;
        }

        public void setCache(boolean cache) {
            isCache = cache;
        }

        public void setDbs(List<DBData> dbs) {
            this.dbs = dbs;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * onFinish is called on the pool's worker thread, not the caller's thread.
     */
    public interface VideoIconLoadListener {

        void onFinish(String path);
    }
}
