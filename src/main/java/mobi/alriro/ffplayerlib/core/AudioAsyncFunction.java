/*
 * Adds to AudioFunction calls that sync volume, fade times and speed.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * 同步音量、速度与淡入淡出时间
 */
public interface AudioAsyncFunction extends AudioFunction {
    void syncAudioVolume();

    void syncFadeTime();

    void syncAudioSpeed();
}
