/*
 * Wraps one AudioGrabber as an audio source: it opens the grabber from a path, forwards playback,
 * seek and sample reads to it, and returns fixed defaults while no grabber exists. Output sample
 * rate and mono are stored first and applied only when setDataSource builds the grabber. The
 * audioStateChange flag is raised by setDataSource, by setters that change speed, volume or fades,
 * and by checkMainMixAudio. configureAudioFilters clears it, so callers poll
 * checkAudioStatusChanges to learn when audio settings must be reapplied.
 */
package mobi.alriro.ffplayerlib.core;

import androidx.annotation.NonNull;

public class AudioSource extends MediaSource implements AudioFunction, AudioReadSampleInterface {

    /**
     * Null until setDataSource runs and again after release; every getter below falls back to a
     * default while it is null.
     */
    protected AudioGrabber mAudioGrabber;//音频抓取
    protected String audioPath;
    protected double waitTime;
    /**
     * Set whenever a new source or changed setting needs reapplying; cleared only in
     * configureAudioFilters, and only when a grabber exists.
     */
    protected boolean audioStateChange=false;
    /**
     * -1 means no output rate was chosen, so setDataSource leaves the grabber's own rate in place.
     */
    private int setOutSampleRate=-1;
    private boolean isMono=false;
    private String musicName;
    private String musicAuthor;
    /**
     * Compared in checkMainMixAudio against the grabber being checked.
     */
    private AudioGrabber mainMixAudioGrabber;

    @Override
    public boolean checkAudioStatusChanges(){
        return audioStateChange;
    }

    @Override
    public boolean seekFrameByTime(long timeS) {
        return false;
    }

    public void checkMainMixAudio(AudioGrabber audioGrabber){
        // Raises the flag when the given grabber is neither this source's own grabber nor the
        // stored main-mix grabber.
        if((audioGrabber!=mAudioGrabber&&mainMixAudioGrabber!=audioGrabber)){
            audioStateChange=true;
        }
        // Also raises it when a main-mix grabber is set but the own grabber is the one passed in.
        if((mainMixAudioGrabber!=null&&audioGrabber==mAudioGrabber)){
            audioStateChange=true;
        }
    }

    /**
     * 转到音频指定时间 自动归类到有效时间
     * @param nowTimeAudio
     */
    public synchronized void coerceSeekTime(long nowTimeAudio) {
        // Compares against the grabber's raw length, not the value of getLengthInTime, which is
        // divided by 1000; times at or past the end leave the position unchanged.
        if (mAudioGrabber!=null&&
                nowTimeAudio < mAudioGrabber.getLengthInTime()) {
            int startTime = 0;
            // Negative times are clamped to 0 before seeking, e.g. -20 seeks to 0.
            if (nowTimeAudio < startTime) {
                nowTimeAudio = startTime;
            }
            mAudioGrabber.setTimestamp(nowTimeAudio);
        }
    }

    @Override
    public void configureAudioFilters() {
        if (mAudioGrabber != null) {
            audioStateChange=false;
        }
    }

    public synchronized void flushBuffersAudio(){
        if (mAudioGrabber != null) {
            mAudioGrabber.flushBuffersAuido();
        }
    }

    public int getAudioChannels() {
        if (mAudioGrabber!= null) {
            return mAudioGrabber.getAudioChannels();
        } else {
            return 0;
        }
    }

    public int getAudioFrameSize() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getAudioFrameSize();
        } else {
            return 0;
        }
    }

    public String getAudioPath() {
        return audioPath;
    }

    @Override
    public float getAudioSpeed() {
        if (mAudioGrabber!= null) {
            return mAudioGrabber.getAudioSpeed();
        } else {
            return 0;
        }
    }

    @Override
    public float getAudioVolume() {
        if (mAudioGrabber!= null) {
            return mAudioGrabber.getVolume();
        } else {
            return 1.0f;
        }
    }

    public float getFadeInTime(){
        if (mAudioGrabber!= null) {
            return mAudioGrabber.getFadeInTime();
        } else {
            return 0.0f;
        }
    }

    public float getFadeOutTime(){
        if (mAudioGrabber!= null) {
            return mAudioGrabber.getFadeOutTime();
        } else {
            return 0.0f;
        }
    }

    public int getLengthInSamples() {
        if (mAudioGrabber!= null) {
            return mAudioGrabber.getLengthInSamples();
        } else {
            return 0;
        }
    }

    public long getLengthInTime() {
        if (mAudioGrabber!= null) {
            // The grabber's length is divided by 1000 here, so this value and the grabber's own
            // length are on different scales.
            return mAudioGrabber.getLengthInTime()/1000;
        } else {
            return 0L;
        }
    }

    public AudioGrabber getMainMixAudioGrabber() {
        return mainMixAudioGrabber;
    }

    public String getMusicAuthor() {
        return musicAuthor;
    }

    public String getMusicName() {
        return musicName;
    }

    public double getNowAudioPlayTime(){
        if (mAudioGrabber!= null) {
            return mAudioGrabber.getNowAudioPlayTime();
        } else {
            return 0.0;
        }
    }

    public int getOriSampleRate(){
        if (mAudioGrabber!= null) {
            return mAudioGrabber.getOriSampleRate();
        } else {
            return 0;
        }
    }

    public int getOutBuffSize(){
        if (mAudioGrabber!= null) {
            return mAudioGrabber.getOutBuffSize();
        } else {
            return 0;
        }
    }

    @Override
    public int getReadFifoSampleSize() {
        if (mAudioGrabber!= null) {
            return mAudioGrabber.getReadFifoSampleSize();
        } else {
            // -1 without a grabber, so it can be told apart from a real size of 0.
            return -1;
        }
    }

    @Override
    public int getReadSampleFifoFlag() {
        if (mAudioGrabber!= null) {
            return mAudioGrabber.getReadSampleFifoFlag();
        } else {
            return -2;
        }
    }

    @Override
    public int getSampleRate() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getSampleRate();
        } else {
            return 0;
        }
    }

    public double getWaitTime(){
        return waitTime;
    }


    public AudioGrabber getmAudioGrabber() {
        return mAudioGrabber;
    }


    @Override
    public byte[] readSample() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.readSample();
        }
        return null;
    }


    @Override
    public byte[] readSampleFromFifo(int sampleIndex) {
        if (mAudioGrabber != null) {
            return mAudioGrabber.readSampleFromFifo(sampleIndex);
        } else {
            return null;
        }
    }

    public void release() {
        if (mAudioGrabber != null) {
            mAudioGrabber.release();
        }
        // Nulling the field makes later calls return the no-grabber defaults instead of using the
        // released grabber.
        mAudioGrabber = null;
    }

    @Override
    public boolean seekAudioByTime(long nowTimeAudio) {
        if(mAudioGrabber==null){
            return false;
        }
        // The end check uses the grabber's raw length, while the threshold below uses the divided
        // length from getLengthInTime.
        if (nowTimeAudio < mAudioGrabber.getLengthInTime()) {
            // Seeks only when the requested time is farther than offTime from the current play
            // time, so small drifts do not trigger a seek. offTime is 500, or half the length if
            // that is smaller: a length of 800 gives 400, so at play time 1000 a request for 1300
            // is ignored and one for 1500 seeks.
            int offTime=500;
            if ((getLengthInTime()/2)<500) {
                offTime = (int) (getLengthInTime() / 2);
            }
            if (Math.abs(nowTimeAudio-getNowAudioPlayTime())>offTime){
                mAudioGrabber.setTimestamp(nowTimeAudio);
                // True only when a seek was actually issued.
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public synchronized boolean seekTime(long nowTimeAudio) {
        return seekAudioByTime(nowTimeAudio);
    }

    @Override
    public void setAudioSpeed(float mAudioSpeed) {
        if(mAudioGrabber!=null){
            float audioSpeed=mAudioGrabber.getAudioSpeed();
            mAudioGrabber.setAudioSpeed(mAudioSpeed);
            // The flag is set only when the value really changed; setting the same speed again
            // leaves it alone.
            if(audioSpeed!=mAudioSpeed){
                audioStateChange=true;
            }
        }

    }

    @Override
    public void setAudioVolume(float mAudioVolume) {
        if(mAudioGrabber!=null) {
            float volume=mAudioGrabber.getVolume();
            mAudioGrabber.setVolume(mAudioVolume);
            if(volume!=mAudioVolume){
                audioStateChange=true;
            }
        }
    }

    @Override
    public void setDataSource(String path) {
        this.audioPath=path;
        // A new grabber replaces any previous one; the stored sample rate and mono settings must
        // be set before this call to take effect.
        mAudioGrabber = new AudioGrabber(path);
        if(setOutSampleRate!=-1){
            mAudioGrabber.setOutSampleRate(setOutSampleRate);
        }
        if(isMono){
            mAudioGrabber.setMono();
        }
        mAudioGrabber.start();
        // Skipped when the grabber reports zero samples, leaving waitTime at its old value instead
        // of dividing by zero.
        if(mAudioGrabber.getLengthInSamples()!=0) {
            // Length divided by 1000 and then by the sample count, e.g. a length of 2,000,000 over
            // 1,000 samples gives 2.0.
            waitTime = mAudioGrabber.getLengthInTime() / 1000.0 / mAudioGrabber.getLengthInSamples();
        }
        audioStateChange=true;
    }

    public void setFadeInTime(float fadeInTime,float intervalTime) {
        if(mAudioGrabber!=null) {
            // Despite its name, this local holds the current interval; the start time is read
            // next.
            float volume=mAudioGrabber.getFadeInTime();
            float volumeStartTime=mAudioGrabber.getStartFadeInTime();
            mAudioGrabber.setFadeInTime(fadeInTime,intervalTime);
            // Flags a change if either the start time or the interval differs from what the
            // grabber held.
            if(volumeStartTime!=fadeInTime||volume!=intervalTime){
                audioStateChange=true;
            }
        }
    }

    public void setFadeOutTime(float fadeOutTime,float intervalTime) {
        if(mAudioGrabber!=null) {
            float volume=mAudioGrabber.getFadeOutTime();
            float volumeStartTime=mAudioGrabber.getStartFadeOutTime();
            mAudioGrabber.setFadeOutTime(fadeOutTime,intervalTime);
            if(volumeStartTime!=fadeOutTime||volume!=intervalTime){
                audioStateChange=true;
            }
        }
    }

    public void setMainMixAudioGrabber(AudioGrabber mainMixAudioGrabber) {
        this.mainMixAudioGrabber = mainMixAudioGrabber;
    }

    public void setMono(boolean mono) {
        isMono = mono;
    }

    public void setMusicAuthor(String musicAuthor) {
        this.musicAuthor = musicAuthor;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setSetOutSampleRate(int setOutSampleRate) {
        this.setOutSampleRate = setOutSampleRate;
    }

    @NonNull
    @Override
    public String toString() {
        return " name "+audioPath;
    }

    @NonNull
    @Override
    public AudioSource clone() {
        // Only the output rate, mono flag, path and music metadata are carried over; the copy
        // opens its own grabber through setDataSource.
        AudioSource audioSource=new AudioSource();
        audioSource.setSetOutSampleRate(setOutSampleRate);
        audioSource.setMono(isMono);
        audioSource.setDataSource(audioPath);
        audioSource.setMusicName(musicName);
        audioSource.setMusicAuthor(musicAuthor);
        return audioSource;
    }
}
