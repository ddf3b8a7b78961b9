/*
 * Both static methods take a seek-change listener and a seek bar but have empty bodies, so calling
 * either changes no state.
 */
package mobi.alriro.systextlib;

/**
 * @describe 空实现，方法不执行任何操作
 */
public abstract class SeekBarBinder {

	public static void bindListener(TextSeekBar.OnSeekChangeListener seekChangeListener, TextSeekBar.CustomerSeekBar customerSeekBar){
	}

	public static void unbindListener(TextSeekBar.OnSeekChangeListener seekChangeListener, TextSeekBar.CustomerSeekBar customerSeekBar) {
	}
}
