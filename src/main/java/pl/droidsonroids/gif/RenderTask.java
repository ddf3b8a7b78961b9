package pl.droidsonroids.gif;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

class RenderTask extends SafeRunnable {
    RenderTask(GifDrawable gifDrawable) {
        super(gifDrawable);
    }

    @Override
    public void doWork() {
        GifDrawable gifDrawable = this.mGifDrawable;
        long frameDelay = gifDrawable.mNativeInfoHandle.renderFrame(gifDrawable.mBuffer);
        // A negative delay ends the cycle, and nothing is rescheduled.
        if (frameDelay >= 0) {
            // mNextFrameRenderTime is the uptime when the next frame is due. The message below is
            // sent for that same time.
            this.mGifDrawable.mNextFrameRenderTime = SystemClock.uptimeMillis() + frameDelay;
            if (this.mGifDrawable.isVisible() && this.mGifDrawable.mIsRunning && !this.mGifDrawable.mIsRenderingTriggeredOnDraw) {
                GifDrawable target = this.mGifDrawable;
                target.mExecutor.remove(this);
                GifDrawable scheduled = this.mGifDrawable;
                scheduled.mRenderTaskSchedule = scheduled.mExecutor.schedule(this, frameDelay, TimeUnit.MILLISECONDS);
            }
            if (!this.mGifDrawable.mListeners.isEmpty() && this.mGifDrawable.getCurrentFrameIndex() == this.mGifDrawable.mNativeInfoHandle.getNumberOfFrames() - 1) {
                GifDrawable notified = this.mGifDrawable;
                notified.mInvalidationHandler.sendEmptyMessageAtTime(notified.getCurrentLoop(), this.mGifDrawable.mNextFrameRenderTime);
            }
        } else {
            GifDrawable stopped = this.mGifDrawable;
            stopped.mNextFrameRenderTime = Long.MIN_VALUE;
            stopped.mIsRunning = false;
        }
        // A redraw is posted only while visible and only if none is queued, so repeated runs never
        // stack -1 messages. Uptime 0 is already past, so it is delivered at once.
        if (!this.mGifDrawable.isVisible() || this.mGifDrawable.mInvalidationHandler.hasMessages(-1)) {
            return;
        }
        this.mGifDrawable.mInvalidationHandler.sendEmptyMessageAtTime(-1, 0L);
    }
}
