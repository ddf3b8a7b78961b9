/*
 * Records a project's video parts into one output file. Each frame is rendered on the GPU, from a
 * decoder texture or from uploaded YUV planes, and copied into a bitmap. Frames and audio chunks
 * then pass through a one-slot blocking queue to a recorder thread that drives a MediaCodec-based
 * encoder. startCodeing prepares the encoder and only then starts the coder thread, whose codeing
 * walks the parts in order, handling source switches, transitions, filters and crop transforms,
 * and interleaving audio through synAudio. The two threads share the queue, codeFlag and
 * nowVideoSource; a NONE element ends the consumer loop, which then calls release.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.part.VideoPartFilters;
import mobi.alriro.ffplayerlib.player.VideoShowHandler;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.filter.gpu.AsyncGpuFliterUtil;
import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageExternalOES;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageYUV420PFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;
import mobi.alriro.lib.filter.gpu.util.ReusablePixelBuffer;
import mobi.alriro.lib.filter.gpu.util.Rotation;

/**
 * 使用MediaCodec录制视频
 */
public class VideoRecorder2 extends AbsRecorder {
	/**
	 * Capacity is one, so every put blocks until the recorder thread has taken the previous
	 * element, and the coder thread can never run more than one frame or audio chunk ahead of the
	 * encoder.
	 */
	private BlockingQueue<QueueElement> queue;
	private MediaCodecRecorder recorder; //录像工具
	private Thread coderThread; //编码处理线程
	private Thread recorderThread; //录像线程
	/**
	 * Volatile because stopCodeing and release write it from other threads while the coder loops
	 * read it; release also reads it to decide whether the output file was finished or must be
	 * deleted.
	 */
	private volatile boolean codeFlag; //线程开关
	private Handler handler = new Handler();
	private long audioTimestamp = 0;
	private int outSampleRate = 0;
	VideoCodingListener codingListener;
	private boolean isGPUReadFrame = true; //是否使用GPU方式读帧,false使用YUV方式
	private SurfaceTexture surfaceTexture;
	private int textureID;
	private long videoTime;
	/**
	 * Off-screen GL target; every renderInBuffer call draws gpuImageRenderer's current state into
	 * it and returns its pixels.
	 */
	private ReusablePixelBuffer buffer = null; //像素缓存数据
	private GPUImageRenderer gpuImageRenderer;
	/**
	 * Milliseconds per frame, e.g. 1000 / 30 fps = 33.33 ms; codeing replaces it with each part's
	 * own value, and video timestamps advance by it.
	 */
	private double frameWaitTime;
	private float frameRate;
	private Canvas canvas;
	private int frameWidth, frameHeight;//当前播放片段的原始像素宽、高
	/**
	 * I420 planes sized by createYUVArray from frameWidth and frameHeight; null until a
	 * non-decoder source or the fallback needs them.
	 */
	private byte[][] yuvArray;
	private VideoPart nowVideoPart; //当前录制的VideoPart包含了一段视频的信息
	private VideoSource nowVideoSource,lastPlayVideoSource; //当前播放的源
	private GPUImageYUV420PFilter yuvFilter;
	/**
	 * Non-null only while a head transition from the previous part is running; replacePlaySource
	 * keeps the old source's decoder alive during that time.
	 */
	private VideoPart fromVideoPart=null;
	private boolean isChangeSource; //是否切换了视频源
	public VideoRecorder2(VideoProject project) {
			videoProject = project;
			iniData();
			queue = new LinkedBlockingDeque<>(1);
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void iniData(){
		videoProject.createVideoPath();
		yuvFilter = new GPUImageYUV420PFilter(GLES30.GL_TEXTURE5, GLES30.GL_TEXTURE6, GLES30.GL_TEXTURE7, 5, 6, 7);
		nowVideoPart = videoProject.getVideoPart(0);
		VideoOutputSize videoOutputSize = videoProject.getOutputSize();
		float videoScale = videoProject.getVideoScale();
		// The output width is treated as the short side, e.g. width 720 with scale 1.7778 gives
		// 1280x720, and scale 0.5625 gives 720x1280.
		if (videoScale > 1) {
			outImageWidth = (int) (videoOutputSize.width * videoScale);
			outImageHeight = videoOutputSize.width;
		} else {
			outImageHeight = (int) (videoOutputSize.width / videoScale);
			outImageWidth = videoOutputSize.width;
		}

		// 16的整数倍
		if (outImageWidth % 16 > 0)
			outImageWidth = Math.round(outImageWidth / 16f) * 16;
		if (outImageHeight % 16 > 0)
			outImageHeight = Math.round(outImageHeight / 16f) * 16;
		//遍历所有源判断是否重复
		List<VideoSource> videoSourceList = new ArrayList<>();
		// indexOf uses equals, so a source shared by several parts is rewound and inspected only
		// once.
		for(VideoPart part:videoProject.getVideoPartList()){
			if (videoSourceList.indexOf(part.getVideoSource())<0) {
				videoSourceList.add(part.getVideoSource());
			}
		}
		//查找所有视频源设置主音频源
		outSampleRate = 44100;
		// Each source is rewound; decoder-backed sources also drop their codec so it can be
		// rebuilt against the recorder's texture, and image sources are released. The sample rate
		// of the last source with audio (length not -1) wins, with 44100 as the default.
		for(VideoSource videoSource:videoSourceList){
			videoSource.seekFrame(0);
			videoSource.seekAudio(0);
			if(isGPUReadFrame&&videoSource instanceof MixtureVideoSource) {
				MixtureVideoSource mixVideoSource = (MixtureVideoSource) videoSource;
				mixVideoSource.seekFrameFromMedia(0, true);
				mixVideoSource.delVideoCodec();
			}
			if(videoSource instanceof ImageSource) videoSource.release();
			//取得一下音频的采样率
			if(videoSource.getLengthInSamples()!=-1) outSampleRate = videoSource.getSampleRate();
		}

		List<FilterPart> filterPartList = videoProject.getFilterPartList();
		if (filterPartList != null) {
			for(FilterPart filterPart:filterPartList){
				if(filterPart instanceof SpotlightFilterPart){
					((SpotlightFilterPart)filterPart).setRecorder(true);
				}
			}
		}

		nowVideoSource = nowVideoPart.getVideoSource();
		frameRate = nowVideoSource.getFrameRate();
		frameWaitTime = 1000.0 / frameRate;
		// Total length in ms, e.g. 900 frames at 33.33 ms gives 30000 ms, returned by
		// getLengthInTime.
		videoTime = Math.round(videoProject.getLengthInFrames() * frameWaitTime);
		int quality = videoProject.getMediaCodecQuality();
		Log.i("MyData"," quality "+quality);
        // Bit rate scales with pixel count, e.g. 1280 * 720 * 4 = 3,686,400 for a quality of 4.
        int bitRate = outImageWidth * outImageHeight *quality;
		// nowVideoSource is still null here, so nothing is rewound or released; the call only sets
		// the frame size, the read mode and the YUV planes.
		replacePlaySource(nowVideoSource);
		adjustImageSize();
		VideoPartFilters pF = videoProject.getVideoPart(0).getVideoPartFilters();
		changeVideoFilter(pF.getVideoFilter());

		// The encoder is built last, so it gets the rounded output size and the final sample rate.
		recorder = new MediaCodecRecorder21(outImageWidth, outImageHeight, Math.round(frameRate), outSampleRate, bitRate);
	}

	/**
	 * Fallback when a decoder cannot be bound to the texture: frames are read as YUV from then on.
	 * The pixel buffer and renderer resources are torn down and a new buffer is attached to the
	 * existing gpuImageRenderer reference. codeing checks isGPUReadFrame after readFrame and skips
	 * the frame in progress.
	 */
	private void reCodingUseFFMPEG(){
		isGPUReadFrame = false;
		destroyPixelBuffer();
		delGPUImageRenderer();
		if(nowVideoSource instanceof MixtureVideoSource) {
			((MixtureVideoSource) nowVideoSource).delVideoCodec();
		}
		createYUVArray();
		buffer = new ReusablePixelBuffer(outImageWidth, outImageHeight);
		buffer.setRenderer(gpuImageRenderer);
	}

	private void reBuildRenderer(){
		// Does nothing in YUV mode; otherwise replaces the renderer with one sampling an external
		// OES texture.
		if(isGPUReadFrame) {
			delGPUImageRenderer();
			GPUImageExternalOES externalOES = new GPUImageExternalOES();
			AsyncGpuFliterUtil.filterSetRotation(externalOES);
			gpuImageRenderer = new GPUImageRenderer(externalOES);
			// A source rotation of 270 gets ROTATION_270; any other non-zero rotation is treated
			// as 90; zero keeps normal orientation with a vertical flip.
			if (nowVideoSource.getRotate() == 270) {
				gpuImageRenderer.setRotation(Rotation.ROTATION_270, true, false);
			} else if (nowVideoSource.getRotate() != 0) {
				gpuImageRenderer.setRotation(Rotation.ROTATION_90, true, false);
			} else {
				gpuImageRenderer.setRotation(Rotation.NORMAL, false, true);
			}
			externalOES.setValidWidthPixelRange(nowVideoPart.getValidWidthScale());
			externalOES.setValidHeightPixelRange(nowVideoPart.getValidHeightScale());
			float[] matrix = new float[]{
					1f, 0, 0, 0,
					0, 1f, 0, 0,
					0, 0, 1f, 0,
					0, 0, 0, 1f
			};
			// The part's own rotation is applied about the z axis only when it is a multiple of
			// 90; mirror negates x and flip negates y.
			if (nowVideoPart.getRotate() % 90 == 0) {
				Matrix.rotateM(matrix, 0, nowVideoPart.getRotate(), 0, 0, 1);
			}
			if (nowVideoPart.isMirror()) {
				Matrix.scaleM(matrix, 0, -1, 1, 1);
			}
			if (nowVideoPart.isFlip()) {
				Matrix.scaleM(matrix, 0, 1, -1, 1);
			}
			externalOES.setTransform(matrix);
			buffer.setRenderer(gpuImageRenderer);
			gpuImageRenderer.createSurfaceTexture();
			gpuImageRenderer.setCreateTextureListener(new GPUImageRenderer.CreateTextureListener() {
				@Override
				public void onCreate(int textureId, SurfaceTexture surfaceTexture) {
					// Binds the source's decoder to the new texture and seeks it to the part's
					// first frame; if the decoder cannot be built, recording switches to YUV
					// reading.
					if(nowVideoSource instanceof MixtureVideoSource){
						MixtureVideoSource mixVideoSource = (MixtureVideoSource) nowVideoSource;
						if(mixVideoSource.buildDecoder(surfaceTexture,textureId)) {
							mixVideoSource.seekFrameFromMedia(nowVideoPart.getStartFrameIndex(), false);
						}else{
							reCodingUseFFMPEG();
						}
					}
				}
			});
			buffer.renderInBuffer();
		}
	}

	/**
	 * 更换播放源
	 */
	private void replacePlaySource(VideoSource source){
		// Keeps the outgoing source for the image-to-video check below.
		VideoSource frontPlaySource = nowVideoSource;
		if(nowVideoSource!=null&&nowVideoSource!=source){
			nowVideoSource.seekFrame(0);
		}
		// The old source's decoder or image is freed unless transitions can play and a transition
		// is in progress, because the transition still reads frames from it.
		if(nowVideoSource!=null){
			if(!videoProject.isCanPlayTransitions()){
				if(nowVideoSource instanceof MixtureVideoSource) {
					((MixtureVideoSource)nowVideoSource).seekFrameFromMedia(0, false);
					((MixtureVideoSource)nowVideoSource).delVideoCodec();
				}else if(nowVideoSource instanceof ImageSource)
					nowVideoSource.release();
			}else if(fromVideoPart==null){
				if(nowVideoSource instanceof MixtureVideoSource) {
					((MixtureVideoSource)nowVideoSource).seekFrameFromMedia(0, false);
					((MixtureVideoSource)nowVideoSource).delVideoCodec();
				}else if(nowVideoSource instanceof ImageSource)
					nowVideoSource.release();
			}
		}
		nowVideoSource = source;
		frameWidth = nowVideoSource.getVideoWidth();
		frameHeight = nowVideoSource.getVideoHeight();
		// Only decoder-backed sources are read on the GPU; coming from an image source, the
		// display handler is reset so its GPU display area is recalculated.
		if (nowVideoSource instanceof MixtureVideoSource) {
			isGPUReadFrame = true;
			if(frontPlaySource instanceof ImageSource){//更新GPU显示区域
				showVideoHandler.reset();
			}
		} else {
			isGPUReadFrame = false;
		}
		// Both conditions reduce to "not a decoder-backed source", so such sources always get
		// fresh YUV planes sized to the new frame.
		if (!isGPUReadFrame || !(nowVideoSource instanceof MixtureVideoSource)) {
			createYUVArray();
		}
	}

	/**
	 * 启动编码线程
	 */
	private void startCoderThread() {
		// Set before the thread starts, so the thread's loops never see a stale false from a
		// previous run.
		codeFlag = true;
		coderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
				try {
					codeing();
				} catch (Exception e) {
					e.printStackTrace();
					// Without the end marker the recorder thread would wait forever.
					if (codeFlag && codingListener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								codingListener.onError();
							}
						});
					}
					// Clearing the flag makes release treat the run as interrupted and delete the
					// partial output file.
					codeFlag = false;
					try {
						queue.put(new QueueElement());
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				}
			}
		}, "VideoCodeingThread");
		coderThread.setPriority(Thread.MAX_PRIORITY);
		coderThread.start();
	}

	private long getSystemMicroTime(){
		return System.nanoTime()/1000;
	}

	private void codeing() {
		if (codingListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					codingListener.start();
				}
			});
		}
		nowTime = 0.0f;
		audioTimestamp = 0;
		double videoTimestamp = 0;
		buffer = new ReusablePixelBuffer(outImageWidth, outImageHeight);
		// Starts with a pass-through filter; showVideoHandler later pushes real filter chains
		// through onUpdateFilter.
		gpuImageRenderer = new GPUImageRenderer(new GPUImageNoFilter());
		gpuImageRenderer.setCreateTextureListener(new GPUImageRenderer.CreateTextureListener() {
			@Override
			public void onCreate(int textureId, SurfaceTexture surfaceTexture) {
				// The texture and surface texture are kept so startTransition can hand them to the
				// renderer as the outgoing picture.
				VideoRecorder2.this.textureID = textureId;
				VideoRecorder2.this.surfaceTexture = surfaceTexture;
				if(nowVideoSource instanceof MixtureVideoSource){//绑定视频轨道
					MixtureVideoSource mixVideoSource = (MixtureVideoSource) nowVideoSource;
					if(mixVideoSource.buildDecoder(surfaceTexture,textureId)) {
						mixVideoSource.seekFrameFromMedia(nowVideoPart.getStartFrameIndex(), false);
					}else{
						reCodingUseFFMPEG();
					}
				}
			}
		});
		showVideoHandler = new VideoShowHandler(gpuImageRenderer, true, new VideoShowHandler.FilterUpdateListener() {
			@Override
			public void onUpdateFilter(GPUImageFilter filter) {
				gpuImageRenderer.setFilter(filter);
			}
		});

		buffer.setRenderer(gpuImageRenderer);

		// 初始化数据
		int videoWidth = nowVideoPart.getVideoWidth();
		int videoHeight = nowVideoPart.getVideoHeight();

		// A blur background is generated by the handler; any other background must supply a
		// bitmap.
		if(videoProject.getBackgroundRes() instanceof BlurBackgroundRes){
			showVideoHandler.setBlurBackground(true);
		}else{
			showVideoHandler.setBlurBackground(false);
			showVideoHandler.setBackgroundBitmap(videoProject.getBackgroundRes().getLocalImageBitmap());
		}

		showVideoHandler.setVideoLayout(videoWidth, videoHeight, outImageWidth, outImageHeight,
				nowVideoPart.getVideoSource().getRotate(), nowVideoPart.getRotate(),
				nowVideoPart.isMirror(), nowVideoPart.isFlip());
		gpuImageRenderer.createSurfaceTexture();
		showVideoHandler.reset();
		buffer.renderInBuffer();

		int videoFrameCounter = 0;
		for (VideoPart part : videoProject.getVideoPartList()) {//遍历表记片段
			// The previous part is kept so a change of rotation, mirror or flip on the same source
			// can be detected below.
			VideoPart recentPart = nowVideoPart;
			nowVideoPart = part;
			int partIndex = videoProject.indexOfPart(nowVideoPart);
			// When a part has a head transition and none is running, the previous part becomes the
			// transition's source, and its end transition (if any) is set up on the renderer.
			if(partIndex>0) {
				VideoPart lastPart = videoProject.getVideoPart(partIndex-1);
				VideoTransition transition = nowVideoPart.getHeadTransition();
				if (transition != null && fromVideoPart == null) {
					fromVideoPart = lastPart;//记下转场的前一个状态
					VideoTransition tran2 = lastPart.getEndTransition();
					if(tran2!=null)
						startTransition(tran2, fromVideoPart);
				}
			}
			//检查视频源的切换
			if (nowVideoSource != nowVideoPart.getVideoSource()) {
				replacePlaySource(nowVideoPart.getVideoSource());
				isChangeSource = true;
				adjustImageSize();
				if(isGPUReadFrame)
					gpuImageRenderer.createSurfaceTexture();
			}else if(isGPUReadFrame) {
				Log.i("MyData","codeing 4 ");
				// Same source but different orientation: the codec is dropped and the surface
				// texture recreated so the decoder is rebound with the new layout.
				if(recentPart!=null&&(recentPart.getRotate()!=nowVideoPart.getRotate()||recentPart.isFlip()!=nowVideoPart.isFlip()||recentPart.isMirror()!=nowVideoPart.isMirror())) {
					if(nowVideoSource instanceof MixtureVideoSource)
						((MixtureVideoSource)nowVideoSource).delVideoCodec();
					adjustImageSize();
					gpuImageRenderer.createSurfaceTexture();

				}
			}
			showVideoHandler.setCropParams(part.getScaleCrop(), part.getTranslateXCrop(), part.getTranslateYCrop(),
					part.getRotateZCrop(), part.getRotateXCrop(), part.getRotateYCrop());
			showVideoHandler.setVideoParams(part.getTranslateXVideo(), part.getTranslateYVideo(), part.getScaleVideo(), part.getRotateVideo());
			//更新剪裁参数
			showVideoHandler.updateTransforms();
			showVideoHandler.applyTransforms();
			// The rendering-pass flag is on only for this single render that applies the new crop
			// and video transforms.
			showVideoHandler.setRenderingPass(true);
			buffer.renderInBuffer();
			showVideoHandler.setRenderingPass(false);
			changeVideoFilter(nowVideoPart.getVideoPartFilters().getVideoFilter());
			frameWaitTime = nowVideoPart.getFrameWaitTime();
			nowVideoSource.seekFrame(part.getStartFrameIndex());//读帧位置
			nowVideoSource.seekAudio(part.getStartFrameIndex());//读声位置
			// Decoder seeks re-render on each seek update so the texture holds the target frame.
			if(isGPUReadFrame&&nowVideoSource instanceof MixtureVideoSource){
				MixtureVideoSource mixVideoSource = (MixtureVideoSource) nowVideoSource;
				mixVideoSource.seekFrameFromMedia(nowVideoPart.getStartFrameIndex(), true, new MixtureVideoSource.SeekFrameListener() {
					@Override
					public void onSeekUpdate() {
						buffer.renderInBuffer();
					}
				});
				//录制刚开始时多渲染几次
				if(videoFrameCounter==0) {
					for(int i=0;i<6;i++)
						buffer.renderInBuffer();
				}
			}
			// 开始录像
			int videoSumFrame = videoProject.getLengthInFrames();
			int videoNowSumFrame = nowVideoPart.getFrameLength();
			// part_audio_time is the part's start in whole ms, while audioTimestamp is in
			// microseconds, e.g. nowTime 2500.4 ms gives 2500 and 2500400.
			long part_audio_time = (long) nowTime;
			audioTimestamp = Math.round(nowTime * 1000.0);
			int frameIndex = 0;
			while (codeFlag && frameIndex < videoNowSumFrame) {
				try {
					// readFrame may fail to use the decoder and switch to YUV mode; the continue
					// still runs the finally block, so the frame's index and timestamps advance
					// without a frame being queued.
					if(isGPUReadFrame&&nowVideoSource instanceof MixtureVideoSource){//读帧
						MixtureVideoSource mixVideoSource = (MixtureVideoSource) nowVideoSource;
						mixVideoSource.readFrame(nowVideoPart.getStartFrameIndex()+frameIndex);
						//读帧时已切换为YUV方式，跳过本帧
						if(!isGPUReadFrame) {
							continue;
						}
					}
					if (isGPUReadFrame==false&&yuvArray!=null){//非GPU解码方式读取YUV帧
						nowVideoSource.readFrameYUV(yuvArray);
						ByteBuffer[] datas = new ByteBuffer[3];
						datas[0] = ByteBuffer.wrap(yuvArray[0]);
						datas[1] = ByteBuffer.wrap(yuvArray[1]);
						datas[2] = ByteBuffer.wrap(yuvArray[2]);
						showVideoHandler.updateYuvFrame(datas, nowVideoSource.getLineSizeWidth(), frameWidth, frameHeight);
					}
					VideoTransition headTran = nowVideoPart.getHeadTransition();
					// Elapsed ms within the part, e.g. frame 15 at 33.33 ms gives 500, compared
					// with the head transition's duration.
					long partFootTime = Math.round(frameIndex*nowVideoPart.getFrameWaitTime());//取相对时长
					if(headTran!=null){//处理转场
						if(partFootTime<headTran.getDuration()&&fromVideoPart!=null){//片段头部转场
							VideoSource fromVideoSource = fromVideoPart.getVideoSource();
							if(fromVideoSource instanceof MixtureVideoSource){
								MixtureVideoSource mixVideoSource = (MixtureVideoSource)fromVideoSource;
								// The outgoing part keeps playing past its end frame, in step with
								// the incoming part.
								mixVideoSource.readFrame(fromVideoPart.getEndFrameIndex() + frameIndex);
							}
							playTransition((long) (nowVideoPart.getFrameWaitTime()*frameIndex));
						}else{
							// First frame past the duration: the transition is torn down once, the
							// outgoing decoder is freed only if it belongs to a different source,
							// and fromVideoPart is cleared.
							if(fromVideoPart!=null) {
								endTransition(headTran);
								VideoSource fromVideoSource = fromVideoPart.getVideoSource();
								if(nowVideoSource!=fromVideoSource&&fromVideoSource instanceof MixtureVideoSource){
									((MixtureVideoSource)fromVideoSource).delVideoCodec();
								}
								fromVideoPart = null;
							}
						}
					}

					// Animated parts recompute crop and video transforms from the part's play time
					// on every frame.
					if(part.isUseAnimators()) {
						part.setCurrentPlayTime((long) (frameIndex*nowVideoPart.getFrameWaitTime()));
						showVideoHandler.setCropParams(part.getScaleCrop(), part.getTranslateXCrop(), part.getTranslateYCrop(),
								part.getRotateZCrop(), part.getRotateXCrop(), part.getRotateYCrop());
						showVideoHandler.setVideoParams(part.getTranslateXVideo(), part.getTranslateYVideo(), part.getScaleVideo(), part.getRotateVideo());
						showVideoHandler.updateTransforms();
						showVideoHandler.applyTransforms();
					}
					updateEffect();
					draw();
					QueueElement qElement = new QueueElement();
					qElement.mediaType = QueueElement.VIDEO;
					// The bitmap is copied because cacheBitamp is overwritten by the next draw
					// while the recorder thread may still be encoding this frame.
					qElement.bitmap = cacheBitamp.copy(cacheBitamp.getConfig(), false);
					qElement.timestamp = videoTimestamp;
					queue.put(qElement);
					// Audio is topped up every 300 frames, e.g. at frame 300 with 33.33 ms per
					// frame up to part start + 10000 ms.
					if (frameIndex % 300 == 0)
						synAudio(Math.round(part_audio_time + (nowVideoPart.getFrameWaitTime() * frameIndex)));
					if (codingListener != null) {
						final int doneFrames = videoFrameCounter;
						final int videoSumFrame2 = videoSumFrame;
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Progress is per mille of all frames, e.g. 450 of 900 done
								// reports 500.
								codingListener.codingProgress(Math.round(((float) doneFrames / videoSumFrame2) * 1000));
							}

						});
					}


				} catch (Exception e) {
					// A failed frame is logged and skipped; the finally block still advances the
					// counters, so the loop always terminates.
					e.printStackTrace();
				} finally {
					videoFrameCounter++;
					frameIndex++;
					// Video timestamps are in milliseconds; the recorder thread compares them with
					// audio microseconds divided by 1000.
					videoTimestamp += frameWaitTime;
					nowTime += frameWaitTime;
				}
			}

			try {
				// Flushes audio up to the end of the part before moving to the next one.
				synAudio(Math.round((double) part_audio_time + nowVideoPart.getLengthInTime()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		destroyPixelBuffer();
		delGPUImageRenderer();

		// The NONE element ends the recorder thread's loop, which then calls release.
		try {
			QueueElement element = new QueueElement();
			element.mediaType = QueueElement.NONE;
			queue.put(element);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires showVideoHandler to be non-null; it is created at the start of codeing.
	 */
	private void delGPUImageRenderer() {
		if (gpuImageRenderer != null) {
			gpuImageRenderer.deleteImage();
			gpuImageRenderer.releaseSurfaceTexture();
		}
		showVideoHandler.releaseResources();
		showVideoHandler.releaseTextures();
	}

	/**
	 * 销毁目前buffer
	 */
	private void destroyPixelBuffer() {
		if (buffer != null) {
			buffer.destroy();
			buffer=null;
		}
	}

	/**
	 * 创建YUV数组备用
	 */
	private void createYUVArray(){
		if (yuvArray != null) {
			yuvArray=null;
		}
		yuvArray = new byte[3][];
		// I420 layout, with full-size luma and quarter-size chroma, e.g. 1920x1080 gives 2,073,600
		// bytes and two planes of 518,400.
		yuvArray[0] = new byte[frameWidth * frameHeight];
		yuvArray[1] = new byte[Math.round((frameWidth*frameHeight)/4f)];
		yuvArray[2] = new byte[Math.round((frameWidth*frameHeight)/4f)];
	}

	/**
	 * 特效渲染
	 */
	private void draw() {
		// Allocated lazily at the output size and reused for every frame.
		if (cacheBitamp == null || cacheBitamp.isRecycled()) {
			cacheBitamp = Bitmap.createBitmap(outImageWidth, outImageHeight, Bitmap.Config.ARGB_8888);
		}
		// The lock is held while GPU pixels are copied in and onDraw paints overlays through the
		// canvas.
		synchronized (cacheBitamp) {
			IntBuffer pixelBuffer = buffer.renderInBuffer();
			cacheBitamp.copyPixelsFromBuffer(pixelBuffer);
			canvas = new Canvas(cacheBitamp);
			onDraw(canvas);
		}
	}

	/**
	 * Unit of work passed from the coder thread to the recorder thread; mediaType defaults to
	 * NONE, so a bare new QueueElement() acts as the end-of-stream marker.
	 */
	public static class QueueElement{
		public static final int VIDEO = 1;
		public static final int AUDIO = 2;
		public static final int NONE = 3;
		public static final int CONFIGURE_FILTER = 4;
		public Bitmap bitmap;
		public byte[] audio;
		public double timestamp;
		public int mediaType = NONE;
	}

	/**
	 * Pushes audio until audioTimestamp in ms passes limitTime. It gives up after 20 consecutive
	 * passes in which putAudioSample did not advance the timestamp, or when codeFlag is cleared.
	 */
	private void synAudio(long limitTime) throws Exception {
		int errorNum = 0;
		while(codeFlag&&audioTimestamp/1000<=limitTime&&errorNum<20){//同步音频
			// Works on a copy of the source's mix list: audio parts active now are removed from it
			// or added to the source, and whatever remains has ended and is removed from the mix.
			List<AudioSource> mixnowList = nowVideoSource.getCloneMixAudios();
				for(int i=0;i<videoProject.getAudioPartSize();i++){
					AudioPart part = videoProject.getAudioPart(i);
					if(part!=null&&part.contains(audioTimestamp/1000)){
						part.syncAudioVolume();
						part.syncAudioSpeed();
						part.syncMainMaxAudio(nowVideoPart);
						AudioSource source = part.getAudioSource();
						if(mixnowList.contains(source)){
							mixnowList.remove(source);
						}else{
							nowVideoSource.addMixAudioSource(source);
						}
					}
				}
				for(AudioSource s:mixnowList)
					nowVideoSource.delMixAudioSource(s);//删除已结束的音轨
			nowVideoPart.syncAudioVolume();
			nowVideoPart.syncAudioSpeed();
			nowVideoSource.syncMixAudio();
			for(int i=0;i<videoProject.getAudioPartSize();i++){
				AudioPart part = videoProject.getAudioPart(i);
				if(part!=null&&part.contains(audioTimestamp/1000))
					part.seekAudioByTime(audioTimestamp/1000);
			}
			nowVideoPart.seekAudioByTime(audioTimestamp/1000);
			// Read timing is reset only when the audio comes from a different source than in the
			// previous pass.
			if (nowVideoSource!=lastPlayVideoSource) {
				nowVideoSource.resetSysReadSamplesTime();
			}
			lastPlayVideoSource = nowVideoSource;
			// Filter reconfiguration is queued rather than run here, so it happens on the recorder
			// thread in order with the samples.
			if(nowVideoPart.checkAudioStatusChanges())
				putConfigureFilter();
			long currentAudioTimestamp = audioTimestamp;
			putAudioSample(nowVideoSource);
			if(currentAudioTimestamp==audioTimestamp)//音频时间戳未前进
				errorNum++;
			else
				errorNum = 0;
		}
	}

	private boolean putAudioSample(AudioReadSampleInterface audioSource) throws InterruptedException {
		byte[] samples;
		//读取音频
		do {
			// A null read with flag -2 yields one silent chunk so the audio clock still moves; any
			// null ends the read.
			samples = audioSource.readSampleFromFifo(1024);
			if (samples == null) {
				if(audioSource.getReadSampleFifoFlag()==-2)
					putNoneAudioSample();
				break;
			}
			QueueElement qElement = new QueueElement();
			qElement.mediaType = QueueElement.AUDIO;
			qElement.audio = samples;
			qElement.timestamp = audioTimestamp;
			queue.put(qElement);
			int readSize = audioSource.getReadFifoSampleSize();
			// Advances the clock in microseconds by the samples actually read, e.g. 1024 at 44100
			// Hz gives about 23220 µs.
			audioTimestamp += readSize * (1000000d/(double)audioSource.getSampleRate());
		} while (audioSource.getReadSampleFifoFlag()!=3&&
				audioSource.getReadSampleFifoFlag()!=1&&
				audioSource.getReadSampleFifoFlag()!=4&&
				audioSource.getReadSampleFifoFlag()!=-1);
		// Returns false only when the read stopped on flag 4.
		if(audioSource.getReadSampleFifoFlag()==4)
			return false;
		else return true;
	}


	/**
	 * 放入空音频信号
	 */
	private void putNoneAudioSample(){
		// All-zero samples, stamped with the current audio clock.
		byte[] audioData = new byte[2048];
		QueueElement qElement = new QueueElement();
		qElement.mediaType = QueueElement.AUDIO;
		qElement.audio = audioData;
		qElement.timestamp = audioTimestamp;
		try {
			queue.put(qElement);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 1024个采样，每个采样的微秒数按44100Hz计算
		audioTimestamp += 1024 * 22.675736961451246;
	}

	/**
	 * 通知配置音频过滤器
	 */
	public void putConfigureFilter(){
		// Carries no data; the recorder thread reconfigures nowVideoSource's audio filters under a
		// lock on recorder.
		QueueElement qElement = new QueueElement();
		qElement.mediaType = QueueElement.CONFIGURE_FILTER;
		try {
			queue.put(qElement);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	protected float range(final int percentage, final float start, final float end) {
		// percentage is in per mille, e.g. range(250, 0, 2) = 0.5.
		return (end - start) * percentage / 1000.0f + start;
	}

	private void adjustImageSize(){
		// Does nothing until codeing has created showVideoHandler, so the call from iniData has no
		// effect.
		if(showVideoHandler!=null) {
			showVideoHandler.setVideoLayout(nowVideoSource.getVideoWidth(), nowVideoSource.getVideoHeight(),
					outImageWidth, outImageHeight, nowVideoPart.getVideoSource().getRotate(),
					nowVideoPart.getRotate(), nowVideoPart.isMirror(), nowVideoPart.isFlip());
		}
	}

	@Override
	public void startCodeing(final VideoCodingListener listener) {
		codingListener = listener;
		recorderThread = new Thread(new Runnable() {
			boolean isSampleError;
			boolean isImageError;

			@Override
			public void run() {
				// If the encoder cannot be prepared, it is released and the error is reported
				// after 300 ms on the handler's thread, and the coder thread is never started.
				if (!recorder.prepare(videoProject.getVideoOutPath())) {
					recorder.releaseEncoder();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listener.onError();
						}
					}, 300);
					return;
				}
				startCoderThread();
				QueueElement element;
				long timestamp=0;
				try {
					while (true) {
						element = queue.take();
						if (element.mediaType == QueueElement.NONE) {
							break;
						} else if (element.mediaType == QueueElement.VIDEO) {
							// The last video timestamp in ms acts as a gate for the audio that
							// follows.
							timestamp = (long) element.timestamp;
							boolean ok = recorder.recordImage(element.bitmap, (long) element.timestamp);
							if (!ok) {
								element.bitmap = null;
							}
						} else if (element.mediaType == QueueElement.AUDIO) {
							if (element.audio != null) {
								// Chunks are capped at 4096 bytes before encoding.
								if (element.audio.length > 4096) {
									element.audio = Arrays.copyOf(element.audio, 4096);
								}
								// Audio is encoded only if its time in ms is before the latest
								// video frame, e.g. 40000 µs is written once video has reached 66
								// ms; earlier or later chunks are dropped.
								if (element.timestamp/1000d < timestamp) {
									recorder.recordSample(element.audio, (long) element.timestamp);
								}
							}
						} else if (element.mediaType == QueueElement.CONFIGURE_FILTER) {
							synchronized (recorder) {
								nowVideoSource.configureAudioFilters();
								nowVideoSource.resetSysReadSamplesTime();
							}
						}
					}
					release();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		recorderThread.setPriority(Thread.MAX_PRIORITY);
		recorderThread.start();
	}

	public long getLengthInTime() {
		return videoTime;
	}

	@Override
	public void stopCodeing() {
		codeFlag = false;
	}

	@Override
	public void release() {
		recorder.stop();

		if (recorder != null)
			recorder = null;
		List<VideoSource> videoSourceList = new ArrayList<>();
		for(VideoPart part:videoProject.getVideoPartList()){
			if (videoSourceList.indexOf(part.getVideoSource())<0) {
				videoSourceList.add(part.getVideoSource());
			}
		}
		for(VideoSource videoSource:videoSourceList){
			videoSource.seekFrame(0);
			videoSource.seekAudio(0);
		}
		if(isGPUReadFrame&&nowVideoSource instanceof MixtureVideoSource) {
				((MixtureVideoSource) nowVideoSource).seekFrameFromMedia(0, false);
				((MixtureVideoSource)nowVideoSource).delVideoCodec();
		}
		List<FilterPart> filterPartList = videoProject.getFilterPartList();
		if (filterPartList != null) {
			for(FilterPart filterPart:filterPartList){
				if(filterPart instanceof SpotlightFilterPart){
					((SpotlightFilterPart)filterPart).setRecorder(false);
				}
			}
		}
		if(videoProject.getMusicPartSize()>0) {
			for (AddMusicPart musicPart : videoProject.getMusicPartList()) {
				if(musicPart.getAudioPartList()!=null&&musicPart.getAudioPartList().size() > 0)
					((AudioPart) musicPart.getAudioPartList().get(0)).getAudioSource().seekTime(0);
			}
		}

		// codeFlag is false after stopCodeing or a coder error, so the partial file is removed;
		// otherwise stop is reported after 3000 ms.
		if (!codeFlag) { // 强行中断,删除文件
			String outPath = videoProject.getVideoOutPath();
			File file = new File(outPath);
			if (file.exists())
				file.delete();
		} else { // end
			if (codingListener != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						codingListener.stop();
					}
				}, 3000);
			}
		}
		codeFlag = false;
	}

	public void startTransition(VideoTransition transition,VideoPart part){
		// Clones the display handler so the outgoing part keeps its own filters and layout for the
		// transition's second input.
		VideoShowHandler handler_ = showVideoHandler.clone();
		VideoPartFilters filters = part.getVideoPartFilters();
		filters.buildFilters();
		handler_.setVideoFilter(filters.getVideoFilter());
		handler_.buildFilters();
		GPUImageFilterGroup gf = handler_.getFilterGroup();
		VideoSource source = part.getVideoSource();
		// An image source is read once into the shared YUV planes, which must already be
		// allocated.
		if(source instanceof ImageSource) {
			ImageSource videoSource__ = (ImageSource) source;
			videoSource__.readFrameYUV(yuvArray);
			ByteBuffer[] datas = new ByteBuffer[3];
			datas[0] = ByteBuffer.wrap(yuvArray[0]);
			datas[1] = ByteBuffer.wrap(yuvArray[1]);
			datas[2] = ByteBuffer.wrap(yuvArray[2]);
			handler_.updateYuvFrame(datas, videoSource__.getVideoWidth(), videoSource__.getVideoWidth(), videoSource__.getVideoHeight());
		}
		GPUImageTransitionFilter filter = transition.getTransitionFilter();
		filter.setSaveState(1);
		gpuImageRenderer.setTransition(filter,gf);
		// Only when transitions can play does the renderer get the stored decoder texture as the
		// live outgoing picture.
		if(videoProject.isCanPlayTransitions()) {
			gpuImageRenderer.setTransTextureId(textureID);
			gpuImageRenderer.setTransSurfaceTexture(surfaceTexture);
		}
		// Two renders after setup put the transition state into the buffer before frames are read.
		buffer.renderInBuffer();
		buffer.renderInBuffer();
	}

	public void endTransition(VideoTransition transition){
				// Clears the saved state set in startTransition and frees the renderer's
				// transition input, then renders once without it.
				transition.getTransitionFilter().setSaveState(0);
				gpuImageRenderer.releaseTransition();
				gpuImageRenderer.releaseFromSurfaceTexture();
				buffer.renderInBuffer();
	}

	public void playTransition(long time){
		// time is the ms elapsed in the incoming part; nothing happens when no transition is set.
		GPUImageTransitionFilter filter = gpuImageRenderer.getTransitionFilter();
		if(filter!=null)
			filter.setTime(time);
	}
}
