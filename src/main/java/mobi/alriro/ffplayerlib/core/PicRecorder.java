/*
 * Turns a project's pictures into a video file using two threads that share a blocking queue
 * holding at most one element. The coder thread renders each picture through a GPU renderer into a
 * pixel buffer, copies the result into a bitmap, draws effects on it and queues the RGBA bytes.
 * When music exists, it also queues data-less audio markers after syncMusic has pointed the
 * recorder at the right audio source. The recorder thread takes elements in order and writes them
 * through FFmpegFrameRecorder until an end marker makes it call release. The constructor already
 * opens the recorder, so startCodeing must follow it, and stopCodeing only clears a flag that the
 * loop checks.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.player.VideoShowHandler;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.filter.gpu.util.ReusablePixelBuffer;

/**
 * 图片转视频
 */
public class PicRecorder extends AbsRecorder {
	private FFmpegFrameRecorder recorder;
	private Thread coderThread;
	private Thread recorderThread;
	private long videoTime;
	/**
	 * Milliseconds per output frame; the recorder's frame rate is 1000 divided by it, so 40 gives
	 * 25 fps.
	 */
	private double frameWaitTime;
	/**
	 * Set by syncMusic to source time per sample; while it is 0, the audio clock advances by
	 * frameWaitTime instead.
	 */
	private double sampleWaitTime ;
	private AudioPart nowAudioPart;
	VideoCodingListener codingListener;
	/**
	 * Volatile because stopCodeing, release and fail write it from other threads while the coder
	 * loop reads it.
	 */
	private volatile boolean codeFlag;
	private Handler handler = new Handler();
	/**
	 * Capacity 1 (see constructor), so put blocks the coder thread until the recorder thread has
	 * taken the previous element.
	 */
	private BlockingQueue<QueueElement> queue;
	private ReusablePixelBuffer pixelBuffer;
	Canvas canvas ;
	private Paint paint ;
	/**
	 * Sized width*height*4 to hold one ARGB_8888 bitmap copied out of cacheBitamp.
	 */
	private byte[] cacheBmps;
	private long playAudioTime;
	/**
	 * Cleared in iniData when the project has music parts; while true, no audio markers are
	 * queued.
	 */
	private boolean isNoneAudio =true;

	private GPUImageRenderer gpuImageRenderer;

	public class CONSTANTS {
		public static final int RESOLUTION_LOW_VALUE = 0;
		public static final int RESOLUTION_MEDIUM_VALUE = 1;
		public static final int RESOLUTION_HIGH_VALUE = 2;
	}

	/**
	 * VIDEO elements carry frame bytes; AUDIO elements carry nothing and make the recorder pull
	 * from the grabber that syncMusic set; NONE, the default, ends the recorder thread.
	 */
	public static class QueueElement {
		public static final int NONE=3;
				public static final int VIDEO=1;
				public static final int AUDIO=2;
		public int mediaType=NONE;
		public double timestamp;
		public byte[] bytes;
	}

	/**
	 * iniData creates the output path and starts the recorder, so building this object already
	 * opens the output file.
	 */
	public PicRecorder(VideoProject videoProject) {
		this.videoProject = videoProject;
		iniData();
		queue = new LinkedBlockingDeque<>(1);
	}

	/**
	 * Tells the listener of a failed run once, unless it was already stopped, and ends coding.
	 */
	private void fail() {
		if (codeFlag && codingListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					codingListener.onError();
				}
			});
		}
		codeFlag = false;
	}

	private void codeing() {
		// 启动完成
		if (codingListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					codingListener.start();
				}
			});
		}
		// Millisecond clock used to pick the current picture; it advances by frameWaitTime per
		// frame.
		nowTime = 0;
		pixelBuffer = new ReusablePixelBuffer(outImageWidth, outImageHeight);
		gpuImageRenderer = new GPUImageRenderer(new GPUImageNoFilter());
		showVideoHandler = new VideoShowHandler(gpuImageRenderer,new VideoShowHandler.FilterUpdateListener(){

			@Override
			public void onUpdateFilter(GPUImageFilter gpuImageFilter) {
				gpuImageRenderer.setFilter(gpuImageFilter);
			}
		});
		showVideoHandler.setRunning(true);
		pixelBuffer.setRenderer(gpuImageRenderer);
		PicPart picPart = videoProject.getPicPart(0);
		int picWidth = picPart.getImageWidth();
		int picHeight = picPart.getImageHeight();

		if (videoProject.getBackgroundRes()  instanceof BlurBackgroundRes) {
			showVideoHandler.setBlurBackground(true);
		}else{
			showVideoHandler.setBlurBackground(false);
			showVideoHandler.setBackgroundBitmap(videoProject.getBackgroundRes().getLocalImageBitmap());
		}
		// Sets up picture 0 before the loop, which is why nowPicPos starts at 0.
		showVideoHandler.setPicTransform(picWidth, picHeight, outImageWidth, outImageHeight,0, picPart.getRotate(), picPart.isMirror(), picPart.isFlip());
		pixelBuffer.renderInBuffer();

		int bytesIndex = 0;
		int count = videoProject.getLengthInFrames();
		long audioCount = 0;
		int frameCount=0;
		int nowPicPos = 0;
		// Ends after getLengthInFrames frames or as soon as codeFlag is cleared.
		while (codeFlag && bytesIndex < count) {
			try {
				// 如果图片更换，加载下一张
				int picPos = videoProject.getCurPicPos((long) nowTime);
				// On a picture change, the previous part is released before the new part's
				// transform is set.
				if (nowPicPos != picPos) {
					if(nowPicPos>=0&&nowPicPos<videoProject.getPicPartSize()){
						PicPart nowPart =videoProject.getPicPart(nowPicPos);
						nowPart.release();
					}
					nowPicPos = picPos;
					PicPart part = videoProject.getPicPart(nowPicPos);
					picWidth = part.getImageWidth();
					picHeight = part.getImageHeight();
					showVideoHandler.setPicTransform(picWidth, picHeight, outImageWidth, outImageHeight, 0,part.getRotate(), part.isMirror(), part.isFlip());
					pixelBuffer.renderInBuffer();
				}
				PicPart part = videoProject.getPicPart(nowPicPos);
				byte []yuvData = (byte[]) part.getYuvImage();
				int width= part.getImageWidth();
				int height= part.getImageHeight();
				//如果yuv数据不为空
				if (yuvData != null && yuvData.length >= height*width*3/2) {
					int uvLength = (int)(width*height/4f);
					byte[][] yuvDataArray = {
							Arrays.copyOfRange(yuvData, 0, width*height),
							Arrays.copyOfRange(yuvData, width*height, width*height+uvLength),
							Arrays.copyOfRange(yuvData, width*height+uvLength, width*height+uvLength*2),
					};
					ByteBuffer[] buffers =  {
							ByteBuffer.wrap(yuvDataArray[0]),
							ByteBuffer.wrap(yuvDataArray[1]),
							ByteBuffer.wrap(yuvDataArray[2])};
					showVideoHandler.updateYuv(buffers, width, width, height);
				}

				updateEffect();
				draw();
				QueueElement element = new QueueElement();
				// Every video element carries its own copy of this array, so the next frame's copy
				// cannot overwrite bytes while recordImage is still reading them.
				synchronized (cacheBmps) {
					ByteBuffer buff = ByteBuffer.wrap(cacheBmps);
					cacheBitamp.copyPixelsToBuffer(buff);
					element.mediaType=QueueElement.VIDEO;
					element.bytes=Arrays.copyOf(cacheBmps, cacheBmps.length);
				}
				// Blocks while the recorder thread is still busy with the previous element.
				queue.put(element);
				bytesIndex++;
				frameCount++;
				videoProject.getFrameWaitTime();
				nowTime += frameWaitTime;
				//次处防止没有背景音乐的情况
				if(!isNoneAudio&&bytesIndex%10==0){
					for (int j = 0; j < 10; j++) {
						if ((audioCount / 1000) < videoProject.getLengthInTime()) {
							syncMusic(audioCount / 1000);

							if (nowAudioPart != null) {
								QueueElement audioElement = new QueueElement();
								audioElement.mediaType=QueueElement.AUDIO;
											try {
											queue.put(audioElement);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
							}
							audioCount += (sampleWaitTime > 0 ? sampleWaitTime : frameWaitTime) * 1000;
						}else {
							break;
						}
					}
				}
				if (codingListener != null) {
					final int doneFrames=frameCount;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Progress in thousandths: 150 of 300 frames reports 500.
							codingListener.codingProgress(Math.round(((float) doneFrames / (float) count) * 1000f));
						}
					});
				}
			} catch (final Exception e) {
				e.printStackTrace();
				fail();
			}
		}
		// Queues the remaining audio until audioCount reaches the project length, so the sound
		// track covers the whole video.
		if(!isNoneAudio){
			while ((audioCount / 1000) < videoProject.getLengthInTime()) {
				syncMusic(audioCount / 1000);
				if (nowAudioPart != null) {
					QueueElement audioElement = new QueueElement();
					audioElement.mediaType=QueueElement.AUDIO;
					try {
						queue.put(audioElement);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				audioCount += (sampleWaitTime > 0 ? sampleWaitTime : frameWaitTime) * 1000;
			}


		}
		// The renderer is torn down before the end marker, since the marker makes the recorder
		// thread run release.
		destroyPixelBuffer();
		delGPUImageRenderer();
		QueueElement overE = new QueueElement();
		overE.mediaType=QueueElement.NONE;
		try {
			queue.put(overE);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void delGPUImageRenderer() {
		if (gpuImageRenderer != null) {
			gpuImageRenderer.deleteImage();
			gpuImageRenderer.releaseSurfaceTexture();
		}
		showVideoHandler.stopRender();
		showVideoHandler.releaseHandler();
	}

	private void destroyPixelBuffer() {
		if (pixelBuffer != null) {
			pixelBuffer.destroy();
			pixelBuffer = null;
		}
	}

	/**
	 * Recreates the bitmap if it is missing or recycled, copies the latest GPU render into it,
	 * then lets onDraw paint overlays on top.
	 */
	private void draw() {
		if (cacheBitamp == null || cacheBitamp.isRecycled()) {
			cacheBitamp = Bitmap.createBitmap(outImageWidth, outImageHeight, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(cacheBitamp);
		}
		synchronized (cacheBitamp) {
			// 周单位是字节,一个像素四个字节
			IntBuffer iBuffer = pixelBuffer.renderInBuffer();
			cacheBitamp.copyPixelsFromBuffer(iBuffer);
			canvas = new Canvas(cacheBitamp);
			onDraw(canvas);
		}
	}

	/**
	 * 	私有的初始化方法
	 */
	private void iniData() {
		paint = new Paint();
		videoProject.createVideoPath();
		frameWaitTime = videoProject.getFrameWaitTime();
		videoTime = videoProject.getLengthInTime();
		VideoOutputSize outputSize = videoProject.getOutputSize();
		float ratio = videoProject.getVideoScale();
		// 根据视频比例 确定宽高，保证最小边等于OutputSize
		if (ratio > 1) {
			int size = outputSize.width;
			outImageWidth = (int) (size * ratio);
			outImageHeight = size;
		} else {
			int size = outputSize.width;
			outImageHeight = (int) (size / ratio);
			outImageWidth = size;
		}
		cacheBmps = new byte[outImageWidth * outImageHeight * 4];
		recorder = new FFmpegFrameRecorder(videoProject.getVideoOutPath(), outImageWidth, outImageHeight);
		if(videoProject.getMusicPartSize()>0){
			isNoneAudio=false;
		}
		recorder.setSampleRate(44100);
		// Derives fps from the wait time; with frameWaitTime 0, the rate would be infinite.
		recorder.setFrameRate(1000d / frameWaitTime);
		recorder.setVideoBitrate(videoProject.getOutBitrate());
		recorder.setVideoQuality(outputSize.quality);

		recorder.setAudioQuality(6);
		recorder.setAudioChannels(1);
		recorder.startUnsafe();
	}

	public long getLengthInTime() {
		return videoTime;
	}

	@Override
	public void release() {
		if (recorder != null) {
			recorder.stop();
			recorder = null;
		}
		ArrayList<VideoSource> videoSourceList = new ArrayList<VideoSource>();
		for (VideoPart part : videoProject.getVideoPartList()) {
			if (videoSourceList.indexOf(part.getVideoSource()) < 0) {
				videoSourceList.add(part.getVideoSource());
			}
		}
		for (VideoSource source : videoSourceList) {
			source.seekFrame(0);
			source.seekAudio(0);
		}

		if (videoProject.getMusicPartSize() > 0) {
			// 音频的标志位归0
			for (AddMusicPart musicPart : videoProject.getMusicPartList()) {
				if (musicPart.getAudioPartList() != null && musicPart.getAudioPartList().size() > 0) {
					AudioPart part = musicPart.getAudioPartList().get(0);
					part.getAudioSource().seekTime(0);
				}
			}
		}
		// A cleared flag means the run was stopped or failed, so the partial file is deleted; a
		// run that finished keeps the flag set and reports stop.
		if (!codeFlag) {
			String videopath = videoProject.getVideoOutPath();
			File file = new File(videopath);
			if (file.exists()) {
				file.delete();
			}
		}else if (codingListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					codingListener.stop();
				}
			});
		}
		codeFlag = false;
	}

	/**
	 * 	开始编码
	 * @param codingListener  视频编码的进度接口
	 */
	@Override
	public void startCodeing(VideoCodingListener codingListener) {
		this.codingListener = codingListener;
		codeFlag = true;
		coderThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					codeing();
				} catch (Exception e) {
					e.printStackTrace();
					// Without the end marker the recorder thread would wait forever.
					fail();
					try {
						// A fresh QueueElement defaults to NONE, so this is the end marker.
						queue.put(new QueueElement());
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				}
			}
		}, "VideoCodeingThread");
		coderThread.setPriority(Thread.MAX_PRIORITY);
		coderThread.start();
		recorderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Leaves only on a NONE element; an interrupt is printed and the loop keeps
				// taking.
				while (true){
						try {
							QueueElement element=queue.take();
							switch (element.mediaType){
								case QueueElement.VIDEO:
									synchronized (element.bytes) {
										recorder.recordImage(element.bytes);
									}
									break;
								case QueueElement.AUDIO:
									synchronized (recorder) {
										recorder.recordAudio();
									}
									break;
								case QueueElement.NONE:
									release();
									return;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
			}
		});
		recorderThread.setPriority(Thread.MAX_PRIORITY);
		recorderThread.start();
	}

	/**
	 * 	终止编码
	 */
	@Override
	public void stopCodeing() {
		codeFlag = false;
	}

	/**
	 *  获取音频的位置并更换AudioSource,推进输入流
	 */
	public void syncMusic(long nowtime) {
		if (videoProject.getMusicPartList() == null)
		return;

		nowtime = Math.round(nowtime);
		boolean isplay = false;
			if(!videoProject.isLoopMusic()){
				// Without looping, the lengths of a music part's audio parts are summed in order
				// until the offset falls inside one. With lengths 3000 and 5000 and an offset of
				// 4000, the second part is picked, and its source is seeked to 1000 plus that
				// part's start time.
				for (AddMusicPart part : videoProject.getMusicPartList()) {
					if (part.contains(nowtime)) {
						long t = nowtime - part.getStartTime();
						long pointTime = 0;
						for (AudioPart audioPart : part.getAudioPartList()) {
							pointTime += audioPart.getLengthInTime();
							// 跳转
							if (t <= pointTime) {
								isplay = true;
								if (nowAudioPart != audioPart) {
									nowAudioPart = audioPart;
									// 找到开始播放的时间，并跳调AudioSource的进度
									t = Math.round(t - (pointTime - nowAudioPart.getLengthInTime()));
									t += nowAudioPart.getStartTime();
									nowAudioPart.getAudioSource().seekTime(t);
									AudioSource audioSource = nowAudioPart.getAudioSource();

									recorder.setAudioGrabber(audioSource.getmAudioGrabber());

									if (audioSource.getLengthInSamples() != -1) {
										sampleWaitTime = audioSource.getLengthInTime() / audioSource.getLengthInSamples();
									}
								}
								break;
							}
						}
					}
				}
			}else{
				AddMusicPart part = videoProject.getMusicPart(0);
				if (part != null) {
					isplay = true;
					AudioPart audioPart = part.getAudioPart();
					if (audioPart != nowAudioPart) {
						nowAudioPart = audioPart;
						double lengthInTime =audioPart.getLengthInTime();
						long t = nowtime;
						long startTime =  nowAudioPart.getStartTime();
						// Wraps the time into the part's length: length 3000 and nowtime 7500 give
						// 1500, and playAudioTime becomes 6000, the start of the current pass.
						t =(int) (t- ((int)(t/lengthInTime)*(long) lengthInTime));
						t +=startTime;
						nowAudioPart.getAudioSource().seekTime(t);
						playAudioTime = nowtime-(t - startTime);

						AudioSource audioSource = nowAudioPart.getAudioSource();
						recorder.setAudioGrabber(audioSource.getmAudioGrabber());
						if (audioSource.getLengthInSamples() != -1) {
							sampleWaitTime = audioSource.getLengthInTime() / audioSource.getLengthInSamples();
						}
					}
				}
				// Within 200 ms of the part's end, the source is rewound to its start and a new
				// pass begins at nowtime.
				if (nowAudioPart != null && (nowtime - playAudioTime)>(nowAudioPart.getLengthInTime()-200)){
					nowAudioPart.getAudioSource().seekTime(nowAudioPart.getStartTime());
					playAudioTime = nowtime;
				}
			}
		// With no part covering this time, nowAudioPart becomes null, so no audio markers are
		// queued for it.
		if (!isplay) {
			nowAudioPart = null;
		}
	}
}
