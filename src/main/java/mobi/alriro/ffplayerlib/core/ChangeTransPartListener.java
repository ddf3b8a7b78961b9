/*
 * Listener for part changes that is also told when a transition starts, plays at a given time and
 * ends.
 */
package mobi.alriro.ffplayerlib.core;

import mobi.alriro.ffplayerlib.part.ChangePartListener;
import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * 扩展自定义的转场变化监听
 */
public interface ChangeTransPartListener extends ChangePartListener {
    void playTransition(long currentTime);
    void startTransition(VideoTransition trans, VideoPart videoPart);
    void endTransition(VideoTransition trans);
}
