package mobi.alriro.animtext;

/**
 * No animation: every character is shown from start to end, with the text's own alpha.
 */
public class DefaultAnimText extends AnimText {

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int index) {
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int index) {
    }

    @Override
    public long getStartAnimDuration() {
        return 0;
    }
}
