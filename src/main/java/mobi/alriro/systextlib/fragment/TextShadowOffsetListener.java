/*
 * Relays a TextSeekBar's events to a TextShadowFragment. Each progress change goes to
 * TextShadowFragment.updateDyShadow along with the fragment held here. Touch start and stop pass
 * this listener and the touched bar to SeekBarBinder.bindListener and then unbindListener.
 */
package mobi.alriro.systextlib.fragment;

import mobi.alriro.systextlib.SeekBarBinder;
import mobi.alriro.systextlib.TextSeekBar;

public final class TextShadowOffsetListener implements  TextSeekBar.OnSeekChangeListener {
    public final TextShadowFragment fragment;

    public TextShadowOffsetListener(TextShadowFragment textShadowFragment) {
        this.fragment = textShadowFragment;
    }

    @Override
    public final void onProgressChanged(float progress) {
        TextShadowFragment.updateDyShadow(this.fragment, progress);
    }

    @Override
    public void onStartTrackingTouch(TextSeekBar.CustomerSeekBar seekBar) {
        SeekBarBinder.bindListener(this, seekBar);
    }

    @Override
    public void onStopTrackingTouch(TextSeekBar.CustomerSeekBar seekBar) {
        SeekBarBinder.unbindListener(this, seekBar);
    }
}
