/*
 * Wraps one RenderHelper in a Runnable whose run calls RenderHelper.render with that renderer and
 * a null callback.
 */
package biz.renvania.ffplayerlibx.materials;

public final class DelegateRunnable implements Runnable {
    public final RenderHelper renderer;

    // The callback argument is not kept
    public DelegateRunnable(RenderHelper renderer, RenderHelper.RenderCallback callback) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        RenderHelper.render(this.renderer, null);
    }
}
