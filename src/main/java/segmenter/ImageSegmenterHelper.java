/*
 * Wraps a MediaPipe ImageSegmenter that runs a selfie segmentation model on the CPU and turns its
 * first confidence mask into a byte mask of 0 or 0xFF per pixel. initSegmenter must be called
 * before segmentBitmap. In live-stream mode, frames are sent asynchronously and MediaPipe delivers
 * results to resultListener. In video mode, segmentBitmap runs the segmenter synchronously and
 * passes the result to that same listener itself. The listener thresholds the mask, clears its
 * border with ContourUtils, and hands the bytes with width and height to the SegmenterListener,
 * which also receives errors.
 */
package segmenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.framework.image.ByteBufferExtractor;
import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.Delegate;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.vision.core.BaseVisionTaskApi;
import com.google.mediapipe.tasks.vision.core.RunningMode;
import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenter;
import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenterResult;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import effect.ContourUtils;

public class ImageSegmenterHelper {

	private final Context context;
	private SegmenterListener listener;
	private ImageSegmenter segmenter;

	public interface SegmenterListener {
		void onError(RuntimeException e);
		void onMask(byte[] mark,int width,int height);
	}

	public ImageSegmenterHelper(Context context) {
		this.context = context;
	}

	/**
	 * Clears the flag and the field before closing, so segmentBitmap stops using the segmenter at
	 * once; close failures are only printed.
	 */
	public void close() {
		initialized = false;
		BaseVisionTaskApi segmenterRe = segmenter;
		segmenter = null;
		if (segmenterRe != null) {
			try {
				segmenterRe.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开始遮罩分割
	 */
	public void segmentBitmap(Bitmap bitmap, long timestampMs){
		// Frames that arrive before initSegmenter, after a failed init, or after close are dropped
		// with a log entry.
		if(segmenter == null || !initialized){
			Log.e("ImageSegmenterHelper", "ImageSegmenter is not initialized.");
			return;
		}

		MPImage mpImage = new BitmapImageBuilder(bitmap).build();

		if (runningMode == RunningMode.LIVE_STREAM) {
			try {
				// Live stream ignores timestampMs and stamps each frame with the uptime clock
				// instead.
				segmenter.segmentAsync(mpImage, SystemClock.uptimeMillis());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// Video mode uses the caller's timestampMs and routes the result through
			// resultListener by hand, since no listener is registered with MediaPipe in this mode.
			if (resultListener != null) {
				try {
					resultListener.run(segmenter.segmentForVideo(mpImage, timestampMs), mpImage);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(e instanceof RuntimeException
								? (RuntimeException) e : new RuntimeException(e));
					}
				}
			}
		}
	}
	OutputHandler.ResultListener resultListener = (OutputHandler.ResultListener<ImageSegmenterResult, MPImage>) (result, mpImage) -> {

		if(result == null)return;
		if(result.confidenceMasks() == null)return;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;
		if (result.confidenceMasks().get().isEmpty())return;
		// Only the first confidence mask is used.
		MPImage maskImage = result.confidenceMasks().get().get(0);
		ByteBuffer buffer = ByteBufferExtractor.extract(maskImage);
		// The extracted bytes are read as floats, giving one confidence value per mask pixel.
		FloatBuffer floatBuffer = buffer.asFloatBuffer();
		if (listener != null) {
			float[] mask = new float[floatBuffer.capacity()];
			floatBuffer.get(mask);

			byte[] dataTemp = new byte[mask.length];
			for (int i = 0; i < mask.length; i++) {
				// A pixel counts as foreground when confidence × 255 exceeds 230, which is about
				// 0.902. For example, 0.95 gives 242.25 and becomes 0xFF, while 0.9 gives 229.5
				// and becomes 0.
				if (mask[i]*255 > 230) {
					dataTemp[i] = (byte) 0xFF;
				}else{
					dataTemp[i] = 0;
				}
			}
			int width = maskImage.getWidth();
			int height = maskImage.getHeight();
			// Width and height come from the mask image, not the input bitmap, and border clearing
			// runs on the thresholded bytes before the listener sees them.
			ContourUtils.clearBorder(dataTemp,width,height);
			listener.onMask(dataTemp, width, height);
		}
	};
	/**
	 * Set only after createFromOptions succeeds; segmentBitmap requires it together with a
	 * non-null segmenter.
	 */
	private boolean initialized;
	/**
	 * Chosen in initSegmenter, and decides whether segmentBitmap runs asynchronously or
	 * synchronously.
	 */
	RunningMode runningMode;

	public void setSegmenterListener(SegmenterListener listener) {
		this.listener = listener;
	}

	/**
	 * isVideoMode selects VIDEO, otherwise LIVE_STREAM, and the model is loaded from app assets by
	 * file name with only confidence masks requested.
	 */
	public void initSegmenter(boolean isVideoMode) {
		BaseOptions baseOptions = BaseOptions.builder()
				.setModelAssetPath("selfie_segmenter.tflite")
				.setDelegate(Delegate.CPU).build();
		try {
			runningMode = isVideoMode ? RunningMode.VIDEO : RunningMode.LIVE_STREAM;
			ImageSegmenter.ImageSegmenterOptions.Builder optionsBuilder =
					ImageSegmenter.ImageSegmenterOptions.builder()
							.setRunningMode(runningMode)
							.setBaseOptions(baseOptions)
							.setOutputCategoryMask(false)
							.setOutputConfidenceMasks(true);
			// Result and error listeners are registered only for live stream, where results arrive
			// by callback.
			if (runningMode == RunningMode.LIVE_STREAM) {
				optionsBuilder.setResultListener(resultListener)
						.setErrorListener(e -> {
							if (listener != null) {
								listener.onError(e);
							}
						});
			}
			ImageSegmenter.ImageSegmenterOptions options = optionsBuilder.build();
			segmenter = ImageSegmenter.createFromOptions(context, options);
			initialized = true;
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(e);
			}
			initialized = false;
		}
		Log.i("ImageSegmenterHelper", "ImageSegmenter initialized successfully.");
	}
}
