/*
 * Declares the speed, volume, filter setup and status-change check that an audio component must
 * provide.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * Audio 配置接口
 * */
public interface AudioFunction {

    void setAudioSpeed(float speed);

    float getAudioSpeed();

    void setAudioVolume(float volume);

    float getAudioVolume();

    void configureAudioFilters();

    boolean checkAudioStatusChanges();


}
