/*
 * Builds a video from a sequence of image files using two threads that pass frames through a
 * one-slot queue. The constructor fixes the frame rate, rounds the output size to multiples of 16
 * and creates the encoder. startCodeing runs a recorder thread that prepares the encoder, then
 * starts a coder thread that decodes each picture, scales it onto an output-sized bitmap and
 * queues it with its timestamp, while the recorder thread takes and encodes each element. A NONE
 * element ends the run through release(), which rewinds the project's sources and then either
 * reports stop() or deletes the output. The volatile codeFlag is shared by both threads and the
 * stop call.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * 图片视频合成
 */

public class PhotoToVideoRecorder extends AbsRecorder {
	private Handler handler;
	private Thread recorderThread;
	private Thread coderThread;
	VideoCodingListener codingListener;

	private MediaCodecRecorder recorder;
	/**
	 * Built with capacity 1, so each put() in codeing() blocks until the recorder thread has taken
	 * the previous element, pacing decoding to the encoder.
	 */
	private BlockingQueue<QueueElement> queue;
	private long videoTime;
	private int frameRate;
	private double frameWaitTime;
	/**
	 * Set true only once the encoder is prepared; cleared by stopCodeing(), by a failure, or at
	 * the end of release().
	 */
	private volatile boolean codeFlag;
	private Paint paint;
	private String[] picPath;
	private Canvas canvas;

	public static class QueueElement {
		public static final int VIDEO = 1;
		public static final int AUDIO = 2;
		public static final int NONE = 3;
		public int mediaType = NONE;
		public Bitmap bitmap;
		public byte[] audio;
		public double timestamp;

	}

	/**
	 * @param videoProject 工程文件
	 */
	public PhotoToVideoRecorder(VideoProject videoProject, String[] picPath) {
		handler = new Handler();
		this.videoProject = videoProject;
		iniData();
		queue = new LinkedBlockingDeque<QueueElement>(1);
		this.picPath = picPath;
	}

	@Override
	public void startCodeing(final VideoCodingListener listener) {
		this.codingListener = listener;
		this.recorderThread = new Thread(new Runnable() {
			// Each flag makes sure a failure of that media type is reported at most once.
			boolean isSampleError, isImageError;

			private void fail() {
				if (codeFlag) {
					codeFlag = false;
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError();
						}
					});
				}
			}

			@Override
			public void run() {
				if (!recorder.prepare(videoProject.getVideoOutPath())) {
					recorder.releaseEncoder();
					// The coder thread is never started here, so codeFlag stays false and only
					// this delayed onError() is sent.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listener.onError();
						}
					}, 300);
					return;
				}
				startCoderThread();

				QueueElement temp;
				do {
					try {
						temp = queue.take();
						if (temp.mediaType == QueueElement.NONE) {
							release();
							return;
						} else if (temp.mediaType == QueueElement.VIDEO) {

							// An encoding failure ends coding early and reports onError().
							if (!recorder.recordImage(temp.bitmap, (long) temp.timestamp) && !isImageError) {
								isImageError = true;
								fail();
							}
						} else if (temp.mediaType == QueueElement.AUDIO) {
							if (!recorder.recordSample(temp.audio,
									(long) temp.timestamp)&& !isSampleError) {
								isSampleError = true;
								fail();
							}
						}
					} catch (InterruptedException e) {
						// An interrupt is only logged and the loop keeps waiting for the next
						// element.
						e.printStackTrace();
					}
				} while (true);
			}
		});
		this.recorderThread.setPriority(Thread.MAX_PRIORITY);
		this.recorderThread.start();
	}

	/** 停止编码 */
	@Override
	public void stopCodeing() {
		// Only clears the flag; the coder loop then stops, queues NONE, and release() deletes the
		// unfinished file.
		codeFlag = false;
	}

	/**
	 * 获取视频总时长
	 */
	public long getLengthInTime() {
		return videoTime;
	}

	/** 释放资源 */
	@Override
	public void release() {
		recorder.stop();
		if (recorder != null) {
			recorder = null;
		}

		List<VideoSource> videoSourceList = new ArrayList<VideoSource>();
		for (VideoPart videoPart : videoProject.getVideoPartList()) {
			// indexOf compares with equals(), so a source shared by several parts is rewound once.
			if (videoSourceList.indexOf(videoPart.getVideoSource()) < 0) {
				videoSourceList.add(videoPart.getVideoSource());
			}
		}

		for (VideoSource vs : videoSourceList) {
			vs.seekFrame(0);
			vs.seekAudio(0);
		}

		if (videoProject.getMusicPartSize() > 0) {
			for (AddMusicPart addAudioPart : videoProject.getMusicPartList()) {
				if (addAudioPart.getAudioPartList() != null
						&& addAudioPart.getAudioPartList().size() > 0) {
					AudioPart audioPart = addAudioPart.getAudioPartList().get(0);
					audioPart.getAudioSource().seekTime(0L);
				}
			}
		}
		// codeFlag still true means every frame was queued, so the listener gets stop(); false
		// means stopCodeing() or an encoding failure ended it early, and the partial output file is deleted.
		if(!codeFlag){
			String videoPath = videoProject.getVideoOutPath();
			File file = new File(videoPath);
			if(file.exists()){
				file.delete();
			}
		}else if (codingListener != null)
			handler.post(new Runnable() {
				public void run() {
					codingListener.stop();
				}
			});
		// Cleared so that a later fail() posts no second report.
		codeFlag = false;
	}

	private long getSystemMicroTime() {
		long nanos = System.nanoTime();
		// Integer division of System.nanoTime() gives microseconds, e.g. 2,500,999 ns becomes
		// 2500.
		return nanos / 1000;
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void iniData() {
		paint = new Paint();
		videoProject.createVideoPath();
		frameWaitTime = videoProject.getFrameWaitTime();
		// frameWaitTime is milliseconds per frame, so 40 ms gives 1000/40 = 25 fps.
		frameRate = (int) Math.round(1000.0 / frameWaitTime);// 帧率
		videoTime = videoProject.getLengthInTime();
		if (outImageWidth % 16 > 0) {
			// Rounds to the nearest multiple of 16, e.g. 1080 gives 67.5, rounded to 68, so 1088;
			// 720 is already a multiple and stays as is.
			outImageWidth = Math.round(outImageWidth / 16f) * 16;
		}
		if (outImageHeight % 16 > 0) {
			outImageHeight = Math.round(outImageHeight / 16f) * 16;
		}
		// One bit per second per output pixel, e.g. 1088 x 720 gives 783360.
		int bitrate = outImageWidth * outImageHeight;// 比特率

		recorder = new MediaCodecRecorder21(outImageWidth, outImageHeight, frameRate, -1, bitrate);

	}

	private void startCoderThread() {
		codeFlag = true;
		coderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					codeing();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "VideoCodeingThread");
		coderThread.setPriority(Thread.MAX_PRIORITY);
		coderThread.start();
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void codeing() {
		if (codingListener != null)
			handler.post(new Runnable() {
				public void run() {
					codingListener.start();
				}
			});
		// Frame n gets timestamp n * frameWaitTime, starting at 0.
		double timestamp = 0.0;
		int index = 0;
		 nowTime = 0.0;
		final int videoSumFrame = (int) videoProject.getLengthInFrames();
		final int[] time = {0};
		while (codeFlag && time[0] < videoSumFrame) {
			try {
				Log.i("MyData", " mFrameNumber " + picPath[index]);
				draw(BitmapFactory.decodeFile(picPath[index]), index);
				QueueElement bitmapElement = new QueueElement();
				bitmapElement.mediaType = QueueElement.VIDEO;
				bitmapElement.bitmap = cacheBitamp;
				bitmapElement.timestamp = timestamp;
				// Blocks while the recorder thread still holds an unencoded element.
				queue.put(bitmapElement);
				index++;
				time[0]++;
				timestamp += frameWaitTime;
				nowTime+=frameWaitTime;
				if (codingListener != null) {
					// A final copy of index for the posted Runnable; progress is reported on a
					// 0..1000 scale, e.g. frame 5 of 20 gives 250.
					final int progressFrame = index;
					handler.post(new Runnable() {
						public void run() {
							codingListener.codingProgress(Math.round(((float) progressFrame
									/ (float) videoSumFrame) * 1000));
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (codeFlag && codingListener != null) {
					handler.post(new Runnable() {
						public void run() {
							codingListener.onError();
						}
					});
				}
				// Ends the loop, yet NONE is still queued below, so the recorder thread still
				// calls release(), which deletes the output.
				codeFlag = false;
			}
		}

		try {
			QueueElement none = new QueueElement();
			none.mediaType = QueueElement.NONE;
			// Queued whether the loop ended normally or early, so the recorder thread always
			// receives the element that ends it.
			queue.put(none);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 画图方法
	 */
	private void draw(Bitmap bitmap, int i) {
		// A file that does not decode leaves cacheBitamp as it was, so codeing() queues the
		// previously drawn bitmap, or null before any frame was drawn.
		if (bitmap == null) {
			return;
		}
		// A new bitmap per frame keeps the one still waiting in the queue from being drawn over.
		cacheBitamp = Bitmap.createBitmap(outImageWidth, outImageHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(cacheBitamp);
		int width = canvas.getWidth();
		int heidth = canvas.getHeight();
		bitmap = onDrawFilterEffect(bitmap);
		// The whole source image is stretched to fill the output size, without keeping its aspect
		// ratio.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0,
				0, width, heidth), paint);
		// Runs after the filtered picture is drawn, so whatever onDraw paints sits on top of it.
		onDraw(canvas);
	}
}
