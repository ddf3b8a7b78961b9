package pl.droidsonroids.gif;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

class j_2 extends k_2 {
    j_2(GifDrawable gifDrawable) {
        super(gifDrawable);
    }

    @Override
    public void a() {
        GifDrawable gifDrawable = this.a;
        long frameDelay = gifDrawable.g.s(gifDrawable.f);
        // A negative delay ends the cycle, and nothing is rescheduled.
        if (frameDelay >= 0) {
            // c is the uptime when the next frame is due. The message below is sent for that same
            // time.
            this.a.c = SystemClock.uptimeMillis() + frameDelay;
            if (this.a.isVisible() && this.a.b && !this.a.l) {
                GifDrawable target = this.a;
                target.a.remove(this);
                GifDrawable scheduled = this.a;
                scheduled.p = scheduled.a.schedule(this, frameDelay, TimeUnit.MILLISECONDS);
            }
            if (!this.a.h.isEmpty() && this.a.c() == this.a.g.j() - 1) {
                GifDrawable notified = this.a;
                notified.m.sendEmptyMessageAtTime(notified.d(), this.a.c);
            }
        } else {
            GifDrawable stopped = this.a;
            stopped.c = Long.MIN_VALUE;
            stopped.b = false;
        }
        // A redraw is posted only while visible and only if none is queued, so repeated runs never
        // stack -1 messages. Uptime 0 is already past, so it is delivered at once.
        if (!this.a.isVisible() || this.a.m.hasMessages(-1)) {
            return;
        }
        this.a.m.sendEmptyMessageAtTime(-1, 0L);
    }
}
