/*
 * Decodes a file's video track with MediaCodec into a Surface built from a caller-supplied
 * SurfaceTexture, so frames land in a GL texture instead of in memory. setDataSource builds the
 * MediaExtractor and picks the video track. buildDecoder then creates and starts a decoder on that
 * track's format. After both, readFrame feeds one extractor sample per call and renders whatever
 * output is ready, returning its time in milliseconds or a negative code. seekFrameFromMedia moves
 * the extractor to a sync point and decodes forward to the target, and release and the del methods
 * tear down codec, surface and extractor.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import java.nio.ByteBuffer;
import java.util.Queue;

/**
 * mediaCodec加载视频源
 */
public class MixtureVideoSource extends VideoSource {

    protected MediaExtractor mExtractor = new MediaExtractor();
    protected MediaCodec videoCodec;
    //mediaCodec 状态，false目前不可用
    protected boolean isStarted = false;
    protected SurfaceTexture surfaceTexture;
    protected int textureID;
    private Surface codecSurface;
    /**
     * Track duration in milliseconds, from the format's microsecond KEY_DURATION divided by 1000.
     */
    protected long videoDuration;
    protected MediaFormat trackFormat;
    protected String mimeType;
    /**
     * Timeout for dequeueOutputBuffer in update, in microseconds; 0 polls without waiting, and a
     * seek raises it to 300 while no frame comes out.
     */
    protected long timeOut = 0;
    private int id;

    /**
     * Millisecond time of the last frame readFrame rendered; zeroed whenever the decoder is
     * rebuilt, deleted or released.
     */
    protected double nowPlayTime;

    /**
     * Set when the extractor flags end of stream or returns no sample data; while set, readFrame
     * returns READ_FRAME_ERROR_EOS, and buildDecoder and a seek clear it.
     */
    protected boolean isEos;
    protected Queue<Integer> mAvailableInputBuffers;
    protected Queue<Integer> mAvailableOutputBuffers;

    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;
    private MediaCodec.BufferInfo[] mOutputBufferInfo;


    /**
     * 读帧的返回错误码
     */
    public static final int READ_FRAME_ERROR_EOS = -1;
    /**
     * update also returns -2 when it renders nothing, so readFrame passes that value through as no
     * data.
     */
    public static final int READ_FRAME_ERROR_NO_DATA =-2;

    /**
     * 建立轨道提取器
     */
    private synchronized void buildExtractor(){
        try{
            // The previous extractor is released first, so rebuilding for a new path or a clone
            // does not leave it open.
            delExtractor();
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(videoPath);

            final int trackCount = mExtractor.getTrackCount();
            //取消所有关联
            for (int t=0; t<trackCount; t++){
                mExtractor.unselectTrack(t);
            }
            // The first track whose MIME contains "video/" is selected and its format and MIME are
            // kept for buildDecoder; every other track stays unselected.
            for (int t=0; t<trackCount; t++){
                trackFormat = mExtractor.getTrackFormat(t);
                mimeType = trackFormat.getString(MediaFormat.KEY_MIME);
                // 视频类型
                if (mimeType.contains("video/")) {
                    // 选中此轨道
                    mExtractor.selectTrack(t);
                    videoDuration = trackFormat.getLong(MediaFormat.KEY_DURATION)/1000;

                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Marks the decoder unusable, so readFrame returns EOS until buildDecoder succeeds again.
        isStarted = false;
    }

    /**
     * 解码器出现异常，试着去恢复
     */
    @RequiresApi(api = 21)
    private int errorHandler(Exception e){
        // A transient CodecException comes back as READ_FRAME_ERROR_NO_DATA so the caller can
        // retry. Any other error resets the codec and reconfigures it with the same format and
        // surface, and returns EOS.
        if (e instanceof MediaCodec.CodecException) {
            if (((MediaCodec.CodecException) e).isTransient()){
                return READ_FRAME_ERROR_NO_DATA;
            }
        }
        try {
            videoCodec.reset();
            videoCodec.configure(trackFormat, codecSurface, null, 0);
            videoCodec.start();
        }catch (Exception e1){
            e1.printStackTrace();
            // If the restart fails too, later readFrame calls return EOS at once.
            isStarted = false;
        }
        return READ_FRAME_ERROR_EOS;
    }

    /**
     * 设置Codec渲染的textureID
     *
     * @param textureID 创建mediacodec使用的纹理id，在需要释放的地方记得调用release
     */
    public synchronized boolean buildDecoder(SurfaceTexture st, int textureID) {
        // The old decoder and its Surface are released first; the extractor position is left as it
        // is.
        delVideoCodec();
        nowPlayTime = 0;
        this.surfaceTexture = st;
        this.textureID = textureID;
        // Without a SurfaceTexture no decoder is made, yet true is returned; readFrame then
        // returns EOS because videoCodec is null.
        if(st == null) return true;
        Log.i("MyData"," createDecoderByType textureID: " + textureID+" name "+videoPath);
        try {
            videoCodec = MediaCodec.createDecoderByType(mimeType);
            codecSurface = new Surface(surfaceTexture);
            // The codec renders straight into codecSurface, so output reaches the texture rather
            // than ByteBuffers.
            videoCodec.configure(trackFormat, codecSurface, null, 0);
            videoCodec.start();
            isStarted = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            delVideoCodec();
            delExtractor();
            // Makes skipFrame fall back to the superclass implementation for this source.
            isMediaCodecFailure = true;
            return false;
        }finally {
            // Runs on success and on failure, so a rebuilt decoder starts with end of stream
            // cleared.
            isEos = false;
        }
    }

    protected boolean peekSample(MediaCodec.BufferInfo bufferInfo) {
        if(mExtractor!=null&&videoCodec!=null&&this.mAvailableOutputBuffers!=null){
            // update may render one pending frame before the queued output info is read.
            update();
            Queue<Integer> mAvailableOutputBuffers = this.mAvailableOutputBuffers;
            if(mAvailableOutputBuffers!=null){
                synchronized (mAvailableOutputBuffers){
                    if(!this.mAvailableOutputBuffers.isEmpty()) {
                        // The head index is peeked, not polled, so the queue is left unchanged.
                        int index = this.mAvailableOutputBuffers.peek();
                        MediaCodec.BufferInfo info = mOutputBufferInfo[index];
                        bufferInfo.set(info.offset,info.size,info.presentationTimeUs,info.flags);
                        return true;
                    }
                }
            }

        }
        return false;
    }

    public void delExtractor() {
        if(mExtractor!= null){
            try{
                mExtractor.release();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // With the field null, readFrame returns EOS, writeSample returns false and update returns
        // -2.
        mExtractor = null;
    }

    public synchronized void delVideoCodec() {
        isStarted = false;
        nowPlayTime = 0;
        if(videoCodec!= null){
            try{
                videoCodec.stop();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Release is still attempted when stop throws, so a codec in an error state is freed.
            try{
                videoCodec.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        videoCodec = null;
        if(codecSurface != null){
            codecSurface.release();
            codecSurface = null;
        }
    }

    public double getNowPlayTime(){
        return nowPlayTime;
    }

    /**
     * 读入并解码一帧
     *
     * @return 解码出的帧时间（毫秒），或错误码
     */
    public synchronized long readFrame(int locationIndex) {

        if (isEos) {
            return READ_FRAME_ERROR_EOS;
        }

        //解码器不存在或者解码器没有建立成功
        if(mExtractor == null || videoCodec == null){
            return READ_FRAME_ERROR_EOS;
        }
        if(!isStarted) {
            return READ_FRAME_ERROR_EOS;
        }
        //判断是否是最后一帧
        if(frameWaitTime * locationIndex >= videoDuration - 2){
            // Frames within 2 ms of the end count as finished: with frameWaitTime 40 and a 10000
            // ms track, locationIndex 250 gives 10000 ≥ 9998.
            return READ_FRAME_ERROR_EOS;
        }

        try {
            isEos = (mExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            if (isEos) {
                return READ_FRAME_ERROR_EOS;
            }
            if(mExtractor!=null){
                // The extractor advances only when the sample was queued; otherwise the same
                // sample is offered again on the next call.
                if (writeSample(mExtractor, mExtractor.getSampleTime(), mExtractor.getSampleFlags())) {
                    if(mExtractor!=null)
                        mExtractor.advance();
                }
                if (isEos) {
                    return READ_FRAME_ERROR_EOS;
                }
                // One output is polled per call, so a call can queue a sample and still return -2
                // when no frame is ready.
                long time = update();
                // Only positive times update nowPlayTime, so a missed poll keeps the last rendered
                // time.
                if (time > 0) {
                    nowPlayTime = time;
                }
                return time;
            }

        }catch (Exception e){
            e.printStackTrace();
            // Other failures have already restarted the codec inside errorHandler and fall through
            // to EOS.
            if(errorHandler(e) == READ_FRAME_ERROR_NO_DATA){
                return READ_FRAME_ERROR_NO_DATA;
            }

        }

        return READ_FRAME_ERROR_EOS;
    }

    /**
     * 将数据写入解码器
     * @param extractor
     * @param presentationTimeUs
     * @param sampleFlags
     */
    public boolean writeSample(MediaExtractor extractor, long presentationTimeUs, int sampleFlags){
        //已经处理结束直接返回
        if(mExtractor==null||videoCodec==null){
            return false;
        }
        //请求解码数据
        int index= videoCodec.dequeueInputBuffer(0);
        // dequeueInputBuffer(0) does not wait: when every input buffer is busy the index is
        // negative and false is returned without reading the sample.
        if(index>=0){
            ByteBuffer buffer = videoCodec.getInputBuffer(index);
            int trunkSize=extractor.readSampleData(buffer, 0);
            // A size of zero or less means the extractor has no more data, which marks end of
            // stream for readFrame.
            if (trunkSize <= 0) {
                isEos = true;
                return false;
            }
            try {
                videoCodec.queueInputBuffer(index,0,trunkSize,presentationTimeUs,sampleFlags);
                return true;
            }catch (Exception e){
                e.printStackTrace();
                errorHandler(e);
            }
        }
        return false;
    }

    /**
     * 更新GPU缓存
     */
    public long update(){
        //解码器不存在或者解码器没有建立成功
        if (videoCodec == null || mExtractor == null){
            return -2;
        }
        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = videoCodec.dequeueOutputBuffer(mBufferInfo, timeOut);
        // A frame is rendered only when it carries data; its timestamp comes back in milliseconds,
        // e.g. 1,040,000 µs returns 1040.
        if(mBufferInfo.size > 0){
            if(outputBufferIndex >= 0 ){
                videoCodec.releaseOutputBuffer(outputBufferIndex,true);
                return mBufferInfo.presentationTimeUs/1000;
            }
        }
        // Empty output buffers are still handed back to the codec, without rendering.
        if(outputBufferIndex >= 0){
            videoCodec.releaseOutputBuffer(outputBufferIndex,false);
        }
        // Negative statuses such as INFO_TRY_AGAIN_LATER or a format change also end here.
        return -2;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getTextureID() {
        return textureID;
    }

    @Override
    public synchronized void release() {
        super.release();
        isStarted = false;
        //释放资源
        if(videoCodec!=null){
            // Stop and release run while holding the codec's monitor, and a failing stop still
            // lets release run.
            synchronized (videoCodec){
                try {
                    videoCodec.stop();
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    videoCodec.release();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        videoCodec = null;
        if(codecSurface != null){
            codecSurface.release();
            codecSurface = null;
        }
        if(mExtractor != null){
            mExtractor.release();
        }
        mExtractor = null;
        if(surfaceTexture != null) {
            // The SurfaceTexture given to buildDecoder is released here as well.
            surfaceTexture.release();
        }
        nowPlayTime = 0;
    }

    public interface SeekFrameListener {
        void onSeekUpdate();
    }

    public synchronized boolean seekFrameFromMedia(int seekFrameIndex,boolean drawFrame) {
        return seekFrameFromMedia(seekFrameIndex,drawFrame,null);
    }
    /**
     *
     * @param seekFrameIndex seek的帧index
     * @return
     */
    public synchronized boolean seekFrameFromMedia(int seekFrameIndex, boolean drawFrame, SeekFrameListener listener) {

        try {
            if (mExtractor != null) {
                if (isStarted) {
                    if (seekFrameIndex < getLengthInFrames()) {
                        // Converts the frame to a microsecond seek target: frame 30 at 33.3 ms per
                        // frame gives round(30 × 33.3 × 1000) = 999000.
                        long frameIndex = Math.round(seekFrameIndex * frameWaitTime * 1000.0);
                        // Lands on the key frame at or before the target, so the loop below
                        // decodes forward from there.
                        mExtractor.seekTo(frameIndex, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        isEos = false;
                        if (videoCodec != null && drawFrame) {
                            MediaExtractor mExtractor = this.mExtractor;
                            if (mExtractor != null) {
                                synchronized (mExtractor){
                                    //更新数据到GPU前，刷新解码器
                                    MediaCodec videoCodec = this.videoCodec;
                                    if (videoCodec != null) {
                                        // Drops frames still queued from before the seek so they
                                        // are not rendered after it.
                                        videoCodec.flush();
                                    }
                                    //更新时间直到seek的时间内
                                    long now = System.currentTimeMillis();
                                    // Decodes until a frame reaches the target in milliseconds
                                    // (999 above) or 2.5 seconds pass.
                                    while (this.mExtractor != null && this.videoCodec != null){
                                        long time = readFrame(seekFrameIndex);
                                        //读不到帧时延长等待输出的时间
                                        if(time < 0){
                                            // While readFrame yields nothing, update waits up to
                                            // 300 µs per poll.
                                            timeOut = 300;
                                        }else {
                                            timeOut = 0;
                                        }
                                        if(listener!=null)listener.onSeekUpdate();
                                        if (time >= frameIndex / 1000 || System.currentTimeMillis() - now > 2500) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Polling goes back to no waiting once the seek ends, also after a caught exception.
        timeOut = 0;
        // True when the result lies more than five frames from the target: frameWaitTime 40,
        // seekFrameIndex 10 and nowPlayTime 150 give |150 − 400| = 250 > 200.
        return Math.abs(nowPlayTime - (seekFrameIndex * frameWaitTime)) > frameWaitTime * 5;
    }

    @Override
    public MixtureVideoSource clone() {
        // Copies settings and grabber references and builds a fresh extractor; the clone has no
        // decoder until buildDecoder is called on it.
        MixtureVideoSource cloneTarget = new MixtureVideoSource();
        cloneTarget.mVideoGrabber =mVideoGrabber;
        cloneTarget.previewsGrabber =previewsGrabber;
        cloneTarget.mAudioGrabber = mAudioGrabber;
        cloneTarget.scale = scale;
        cloneTarget.videoPath = videoPath;
        cloneTarget.hasInit = hasInit;
        cloneTarget.frameRate = frameRate;
        cloneTarget.videoWidth = videoWidth;
        cloneTarget.videoHeight = videoHeight;
        cloneTarget.rotate =rotate;
        cloneTarget.totalTime =totalTime;
        cloneTarget.lengthInFrame =lengthInFrame;
        cloneTarget.frameWaitTime =frameWaitTime;
        cloneTarget.isUsePreviewGrabber =isUsePreviewGrabber;
        cloneTarget.validWidthScale =validWidthScale;
        cloneTarget.validHeightScale =validHeightScale;
        cloneTarget.audioWaitTime =audioWaitTime;
        cloneTarget.isNoneAudio =isNoneAudio;
        cloneTarget.maxSpeedMultiple =maxSpeedMultiple;
        cloneTarget.buildExtractor();
        return cloneTarget;
    }

    @Override
    public void setDataSource(String uri) {
        // The static counter is shared by every instance, so ids keep growing across sources.
        id = ++idSum;
        super.setDataSource(uri);
        buildExtractor();
    }

    private static int idSum=0;

    @Override
    public synchronized void skipFrame() {
        // After a failed decoder build, frames are skipped by the superclass instead of
        // MediaCodec.
        if(isMediaCodecFailure) {
            super.skipFrame();
            return;
        }
        if(mExtractor==null){
            return;
        }
        try {
            isEos = (mExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            if(isEos) {
                return;
            }
            // With index 0, readFrame's duration check fires only for a track of 2 ms or less.
            readFrame(0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
