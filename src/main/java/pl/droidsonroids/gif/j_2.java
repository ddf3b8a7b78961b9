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
        long frameDelay = gifDrawable.mNativeInfoHandle.renderFrame(gifDrawable.mBuffer);
        // A negative delay ends the cycle, and nothing is rescheduled.
        if (frameDelay >= 0) {
            // mNextFrameRenderTime is the uptime when the next frame is due. The message below is
            // sent for that same time.
            this.a.mNextFrameRenderTime = SystemClock.uptimeMillis() + frameDelay;
            if (this.a.isVisible() && this.a.mIsRunning && !this.a.mIsRenderingTriggeredOnDraw) {
                GifDrawable target = this.a;
                target.mExecutor.remove(this);
                GifDrawable scheduled = this.a;
                scheduled.mRenderTaskSchedule = scheduled.mExecutor.schedule(this, frameDelay, TimeUnit.MILLISECONDS);
            }
            if (!this.a.mListeners.isEmpty() && this.a.getCurrentFrameIndex() == this.a.mNativeInfoHandle.getNumberOfFrames() - 1) {
                GifDrawable notified = this.a;
                notified.mInvalidationHandler.sendEmptyMessageAtTime(notified.getCurrentLoop(), this.a.mNextFrameRenderTime);
            }
        } else {
            GifDrawable stopped = this.a;
            stopped.mNextFrameRenderTime = Long.MIN_VALUE;
            stopped.mIsRunning = false;
        }
        // A redraw is posted only while visible and only if none is queued, so repeated runs never
        // stack -1 messages. Uptime 0 is already past, so it is delivered at once.
        if (!this.a.isVisible() || this.a.mInvalidationHandler.hasMessages(-1)) {
            return;
        }
        this.a.mInvalidationHandler.sendEmptyMessageAtTime(-1, 0L);
    }
}
