/*
 * Loads video thumbnails into ImageViews off the main thread, using three tiers: an in-memory map
 * of small icons, PNG files on disk, and frames extracted from the video itself. getBitmap starts
 * a thread for each request, which checks the memory map and then hands a decode or generation
 * task to a five-thread pool. Each task is registered under the view's string plus a position, so
 * a newer request for the same slot can tell the older task to exit. Results reach the view
 * through a main-thread Handler, and the view's tag_first_id2 tag names the latest task so that
 * only its bitmap is shown. The icon map and the task map are guarded by the instance lock and
 * swapped out by release.
 */
package mobi.alriro.mycollage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import util.DensityUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;

public class VideoIconPool {
	private Handler handler;
	/**
	 * Maximum number of icons kept in memory; the constructor lowers it to 70 on middle-density
	 * screens.
	 */
	private int poolSize=128;
	/**
	 * Joins the bare file name and the MD5 of the full path in getFileKey.
	 */
	private String nameSeparator = "&=&";
	private String cachePath;
	private String thumbnailCachePath;
	private ExecutorService executorService;
	/**
	 * Keyed by imageView.toString() plus the position, holding the latest task for that view and
	 * slot; entries are replaced but only dropped when release swaps the map.
	 */
	private volatile LinkedHashMap<String, MyRunnable> futures;
	/**
	 * While true, putCache and getBitmap return early so that nothing is added to maps that
	 * release is clearing.
	 */
	private volatile boolean releasing;
	/**
	 * Small icons keyed by getFileKey(path), kept in insertion order so that putCache evicts the
	 * oldest first.
	 */
	private LinkedHashMap<String,Bitmap> cacheMap;
	/**
	 * The JVM builds INSTANCE only when getSingleton first touches this class, and class
	 * initialisation makes that creation thread-safe.
	 */
	private static class SingletonHolder {
		private static final VideoIconPool INSTANCE = new VideoIconPool();

	}

	public static VideoIconPool getSingleton() {
		return SingletonHolder.INSTANCE;
	}

	private VideoIconPool() {
		// Middle-density devices get a smaller pool, 70 icons instead of 128.
		if (SysConfig.isMiddleDensity()) {
			poolSize=70;
		}
		cacheMap = new LinkedHashMap<>();
		futures = new LinkedHashMap<>();
		handler = new Handler(Looper.getMainLooper());
		// Five workers run the disk-decode and frame-extraction tasks; each getBitmap call still
		// starts its own short-lived thread to queue them.
		executorService = Executors.newFixedThreadPool(5);
		// Scaled icons go in this folder and full extracted frames go in cachePath, both named
		// getFileKey(path) + ".png".
		thumbnailCachePath = MyCollageApplication.context.getFilesDir().getPath()+ File.separator +"ThumbnailCacheFolder";
		cachePath = MyCollageApplication.context.getFilesDir().getPath() + File.separator +"CutThumbnailCacheFolder";
		File thumbnailCache = new File(thumbnailCachePath);
		if (!thumbnailCache.exists()) {
			thumbnailCache.mkdirs();
		}
		File cache = new File(cachePath);
		if (!cache.exists()) {
			cache.mkdirs();
		}
	}

	public synchronized void clearDiskCache() {
		deleteCache(thumbnailCachePath);
		deleteCache(cachePath);
	}

	private void deleteCache(String path) {
		File dir = new File(path);
		// listFiles returns null when the folder is missing, so nothing is deleted then; only
		// top-level files are removed.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file != null) {
					try {
						file.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Builds a file-safe cache key. For example, "/sdcard/a/clip.mp4" gives "clip" + "&=&" + MD5
	 * of the whole path. Because the MD5 covers the full path, two "clip.mp4" files in different
	 * folders get different keys. A name like ".hidden" has its dot at index 0 and is kept whole.
	 */
	private String getFileKey(String url) {
		File file = new File(url);
		String md5 = MD5Util.getMD5String(url);
		int index = file.getName().lastIndexOf(".");
		String name;
		if (index > 0) {
			name = file.getName().substring(0, index);
		} else {
			name=file.getName();
		}
		return name +nameSeparator+md5;
	}

	/**
	 * Writes into the thumbnail folder under the given file name; PNG is lossless, so the quality
	 * value 80 has no effect, and write failures are only logged.
	 */
	public void saveBitmapToLocal(Bitmap bitmap, String key) {
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				File file = new File(thumbnailCachePath+ File.separator + key);
				try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
					bos.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null if the file is missing or cannot be decoded, because decodeStream yields null
	 * for unreadable data.
	 */
	public Bitmap getLocalBitmap(File file) {
		try {
			FileInputStream fis = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	private void callWidthListener(OnGetVideoWidthAndHeightListener listener, int w, int h) {
		handler.post(() -> listener.onVideoWidthAndHeight(w, h));
	}

	/**
	 * 根据路径获取视频缩略图
	 * @param videoPath 路径
	 * @param MINI_KIND MICRO_KIND:微型, 96x96,MINI_KIND : 迷你, 512x384,FULL_SCREEN_KIND : 原始图片大小
	 * @return 指定大小的视频缩略图
	 */
	public Bitmap getVideoThumbnail(String videoPath, int MINI_KIND) {
		Bitmap bitmap = null;
		try {
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MINI_KIND);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		return null;
	}
	/**
	 * Extracts a frame and scales it for full-screen display. Width = (screen width − margin) ×
	 * 0.7, where the margin is 28dp for landscape frames and 112dp for portrait ones. On a 1080px,
	 * 3× screen, a 512×384 frame gives (1080 − 84) × 0.7 = 697, and its height becomes 384/512 ×
	 * 697 = 522.
	 */
	private Bitmap getScreenVideoThumbnail(String path) {
		Bitmap bitmap = getVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap != null && !bitmap.isRecycled()) {
			int fixW;
			int unusefulWidth;
			if (bitmap.getWidth() >= bitmap.getHeight()) {
				unusefulWidth = DensityUtil.dp2px(MyCollageApplication.context, 28);// 将要被剪裁的部分的宽度
			} else {
				unusefulWidth = DensityUtil.dp2px(MyCollageApplication.context, 112);// 将要被剪裁的部分的宽度
			}
			fixW=(int)((DensityUtil.getScreenWidth(MyCollageApplication.context) - unusefulWidth) * 0.7f);
			int fixH = (int)((float)bitmap.getHeight()/bitmap.getWidth()*fixW);
			return ThumbnailUtils.extractThumbnail(bitmap, fixW, fixH, 0);
		} else {
			return null;
		}
	}

	/**
	 * Evicts in insertion order. When the map is full, the three oldest entries are removed
	 * before the new one is added, so 128 entries become 126 and then 127. Evicted bitmaps are not
	 * recycled: a view may still show them, so the GC reclaims them once no view holds them.
	 */
	private synchronized void putCache(Bitmap bitmap, String key) {
		if (releasing) {
			return;
		}
		LinkedHashMap<String,Bitmap> cacheMap = this.cacheMap;
		if (cacheMap.size() >= poolSize) {
			Iterator<Map.Entry<String,Bitmap>> iter_cacheBitmap = cacheMap.entrySet().iterator();
			List<String> removeNames = new ArrayList<>();
			int count = 0;
			while (!releasing && iter_cacheBitmap.hasNext()) {
				Map.Entry<String,Bitmap> entry = iter_cacheBitmap.next();
				String name = entry.getKey();
				removeNames.add(name);
				// The break fires on the third key after that key is added, so three keys are
				// collected for removal.
				if (count > 1) {
					break;
				}
				count++;
				if (releasing) {
					return;
				}
			}
			for (String name : removeNames) {
				if (releasing) {
					return;
				}
				cacheMap.remove(name);
			}
		}
		if (releasing) {
			return;
		}
		cacheMap.put(key, bitmap);
	}

	/**
	 * Skips null or already-recycled bitmaps; clearing the slot only affects the varargs array,
	 * not the caller's variables.
	 */
	private void releaseBitmaps(Bitmap... bms) {
		for (int i = 0; i < bms.length; i++) {
			Bitmap bm = bms[i];
			if (bm == null || bm.isRecycled()) {
				continue;
			}
			bms[i].recycle();
			bms[i] = null;
		}
	}

	// 显示bitmap
	private void showBitmap(final Bitmap bitmap, final ImageView mImageView, final OnBitmapCropListener listener) {
		handler.post(() -> {
			if (mImageView != null && bitmap != null && !bitmap.isRecycled()) {
				if (listener != null) {
					listener.onBitmapLoadFinish(bitmap);
					return;
				}
				if (!bitmap.isRecycled()) {
					mImageView.setImageBitmap(bitmap);
				}
				// The view is hidden to GONE when a load starts, so only a fresh load fades it in;
				// a visible view is updated without animation.
				if (mImageView.getVisibility() == View.GONE) {
					setShowAnimToView(mImageView);
					mImageView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 显示bitmap
	private void showBitmap(final Bitmap bitmap, final ImageView mImageView, final String runnableKey, final OnBitmapCropListener listener) {
		handler.post(() -> {
			if (bitmap != null && !bitmap.isRecycled()) {
				if (mImageView != null) {
					Object runnableKeyInImageView = mImageView.getTag(R.id.tag_first_id2);
					if (runnableKeyInImageView.equals(runnableKey)) {
						if (listener != null) {
							listener.onBitmapLoadFinish(bitmap);
							return;
						}
						if (!bitmap.isRecycled()) {
							mImageView.setImageBitmap(bitmap);
						}
						if (mImageView.getVisibility() == View.GONE) {
							setShowAnimToView(mImageView);
							mImageView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					bitmap.recycle();
				}
			}
		});
	}

	/**
	 * Restarts the fade-in animation on each reveal by clearing any running one first.
	 */
	private void setShowAnimToView(View view) {
		if (view != null) {
			Animation showAnim = AnimationUtils.loadAnimation(MyCollageApplication.context, R.anim.show_video_icon_anim);
			view.clearAnimation();
			view.setAnimation(showAnim);
		}
	}
	/**
	 * Same result as getCacheBigThumbnailPath: the full-frame PNG under cachePath that the
	 * generation task writes.
	 */
	public String getBigBitmapCachePath(String data_path) {
		String key = getFileKey(data_path);
		return cachePath+File.separator+key+".png";
	}
	public String getCacheBigThumbnailPath(String data_path) {
		String key = getFileKey(data_path);
		return cachePath+File.separator+key+".png";
	}
	/**
	 * Returns null until a generation task has written the full frame for this path.
	 */
	public Bitmap getCacheBigThumbnailBitmap(String data_path){
		return getLocalBitmap(new File(getCacheBigThumbnailPath(data_path)));
	}
	/**
	 * Reads the position that the caller stored under tag_first_id, then flags that view's
	 * registered task to exit; a running task stops at its next isExit check.
	 */
	public void stop(ImageView currentImageView) {
		if (futures != null && currentImageView != null) {
			Object o = currentImageView.getTag(R.id.tag_first_id);
			if (o != null && !releasing) {
				int position = (int) o;
				MyRunnable runnable;
				synchronized (this) {
					runnable = futures.get(currentImageView.toString() + position);
				}
				if (runnable!=null) {
					runnable.setExit(true);
				}
			}
		}
	}

	/**
	 * Swaps in fresh maps before clearing the old ones, so a concurrent putCache or lookup sees the
	 * new empty maps. The releasing flag makes putCache return early for the duration. The
	 * bitmaps are not recycled, as views may still show them; the GC reclaims them.
	 */
	public synchronized void release() {
		releasing = true;
		LinkedHashMap<String, Bitmap> cacheMap = this.cacheMap;
		LinkedHashMap<String, MyRunnable> futures = this.futures;
		this.cacheMap = new LinkedHashMap<>();
		this.futures = new LinkedHashMap<>();
		if (futures != null) {
			futures.clear();
		}
		if (cacheMap != null) {
			cacheMap.clear();
		}
		releasing = false;
	}

	public void getBitmap(final String path, final ImageView imageView, final int position, final boolean isBigImage) {
		getBitmap(path, imageView, position, isBigImage, null, null);
	}

	public void getBitmap(final String path, final ImageView imageView, final int position, final boolean isBigImage, OnGetVideoWidthAndHeightListener widthListener) {
		getBitmap(path, imageView, position, isBigImage, null, widthListener);
	}

	public void getBitmap(final String path, final ImageView imageView, final int position, final boolean isBigImage, final OnBitmapCropListener listener) {
		getBitmap(path, imageView, position, isBigImage, listener, null);
	}

	/**
	 * Runs the lookup on a new thread, so it returns at once; all view changes are posted to the
	 * main thread. Large images skip the memory map and always go through disk or extraction.
	 */
	public void getBitmap(final String path, final ImageView imageView, final int position, final boolean isBigImage, final OnBitmapCropListener listener, final OnGetVideoWidthAndHeightListener widthListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String key = getFileKey(path);
				if (!isBigImage) {
					if (releasing) {
						return;
					}
					Bitmap readyBitmap;
					synchronized (VideoIconPool.this) {
						readyBitmap = cacheMap.get(key);
					}
					if (readyBitmap != null && !readyBitmap.isRecycled()) {
						// Blanking the tag makes any task still pending for this view fail its tag
						// match, so it cannot overwrite the cached icon.
						imageView.setTag(R.id.tag_first_id2, "");
						showBitmap(readyBitmap, imageView, listener);
						if (widthListener != null) {
							// The size reported is the full frame's, read from the big-image PNG,
							// not the scaled icon's.
							File file = new File(cachePath+File.separator+ key +".png");
							if (!file.exists() || file.length()<=0) {
								return;
							}
							Bitmap bmp = getLocalBitmap(file);
							if (bmp == null || bmp.isRecycled()) {
								return;
							}
							callWidthListener(widthListener, bmp.getWidth() ,bmp.getHeight());
							bmp.recycle();
							return;
						}
						return;
					}
				}
				// Hiding the view here makes the later showBitmap fade it in once the new image
				// arrives.
				handler.post(() -> imageView.setVisibility(View.GONE));
				File file = null;
				if (isBigImage) {
					file= new File(cachePath+File.separator+ key +".png");
				} else {
					file= new File(thumbnailCachePath+File.separator+ key +".png");
				}
				// A non-empty file on disk only needs decoding; otherwise the frame must be
				// extracted from the video.
				if (file.exists() && file.length() > 0) {
					if (executorService == null) {
						return;
					}
					if (releasing) {
						return;
					}
					LinkedHashMap<String, MyRunnable> futures = VideoIconPool.this.futures;
					if (futures == null) {
						return;
					}
					MyRunnable runnable;
					synchronized (VideoIconPool.this) {
						runnable = futures.get(imageView.toString() + position);
					}
					// Cancels the previous task for this view and slot so that it stops before
					// doing more work.
					if (runnable!=null) {
						runnable.setExit(true);
					}
					File finalFile = file;
					MyRunnable myRunnable = new MyRunnable() {
						private boolean isExit = false;
						@Override
						public void run() {
							if (isExit) {
								return;
							}
							Bitmap bitmap = getLocalBitmap(finalFile);
							if (bitmap != null && !bitmap.isRecycled() && !isExit) {
								String runnableKey = this.toString();
								showBitmap(bitmap, imageView, runnableKey, listener);
								if (isExit) {
									return;
								}
								if (!isBigImage) {
									putCache(bitmap, key);
									if (widthListener != null) {
										File file = new File(cachePath+File.separator+ key +".png");
										if (!file.exists() || file.length()<=0) {
											return;
										}
										Bitmap bmp = getLocalBitmap(file);
										if (bmp == null || bmp.isRecycled()) {
											return;
										}
										callWidthListener(widthListener, bmp.getWidth(), bmp.getHeight());
										bmp.recycle();
										return;
									}
								} else {
									if (widthListener != null) {
										callWidthListener(widthListener, bitmap.getWidth() ,bitmap.getHeight());
									}
								}
							}
						}

						@Override
						public void setExit(boolean isExit) {
							this.isExit = isExit;
						}

					};
					// Set before the task is queued, so the task's own showBitmap finds its name
					// already in the tag.
					imageView.setTag(R.id.tag_first_id2, myRunnable.toString());
					executorService.execute(myRunnable);
					if (releasing) {
						return;
					}
					synchronized (VideoIconPool.this) {
						futures.put(imageView.toString() + position, myRunnable);
					}
					return;
				} else if(!file.exists()||file.length()<=0){
					// An empty file is removed before extraction, because a zero-length PNG would
					// otherwise be treated as a cache hit next time.
					if (file.exists()) {
						file.delete();
					}
					if (executorService == null) {
						return;
					}
					LinkedHashMap<String, MyRunnable> futures = VideoIconPool.this.futures;
					MyRunnable runnable;
					synchronized (VideoIconPool.this) {
						runnable = futures.get(imageView.toString() + position);
					}
					if (runnable!=null) {
						runnable.setExit(true);
					}
					File finalFile1 = file;
					MyRunnable myRunnable = new MyRunnable() {
						boolean isExit = false;

						@Override
						public void run() {
							if (isExit) {
								return;
							}
							// isExit is checked between each costly step so that a task overtaken
							// by a newer request stops early and recycles what it has made.
							Bitmap bm = getScreenVideoThumbnail(path);
							if (bm != null && !bm.isRecycled() && !isExit) {
								int iconWidth = imageView.getMeasuredWidth();
								int iconHeight = imageView.getMeasuredHeight();
								// Before layout the view measures 0, so a third of the screen
								// width is used; for example, 1080 / 3 = 360.
								if (iconWidth <= 0) {
									iconWidth = DensityUtil.getScreenWidth(MyCollageApplication.context) / 3;
								}
								if (iconHeight <= 0) {
									iconHeight = DensityUtil.getScreenWidth(MyCollageApplication.context) / 3;
								}
								if (isExit) {
									return;
								}
								// Stretches the icon box to the frame's aspect ratio on its long
								// side. With a 360×360 box and a 697×522 frame, width becomes 360
								// × 697/522 = 480; for a portrait frame, height is set to width ×
								// height/width.
								if (bm.getWidth() >= bm.getHeight()) {
									iconWidth = (int) (iconWidth * ((float) bm.getWidth() / bm.getHeight()));
								} else {
									iconHeight = (int) (iconWidth * ((float) bm.getHeight() / bm.getWidth()));
								}
								if (isExit) {
									releaseBitmaps(bm);
									return;
								}
								if (widthListener != null) {
									callWidthListener(widthListener, bm.getWidth(), bm.getHeight());
								}
								try {
									// Saves the full frame under cachePath with the same key name,
									// which getCacheBigThumbnailBitmap and the width listener
									// later read.
									File file = new File(cachePath+File.separator+finalFile1.getName());
									try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
										bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
										bos.flush();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
								if (isExit) {
									return;
								}
								// The options value 0 leaves bm unrecycled, since it may still be
								// shown as the big image.
								Bitmap bitmap = ThumbnailUtils.extractThumbnail(bm, iconWidth, iconHeight, 0);
								if (isExit) {
									releaseBitmaps(bitmap, bm);
									return;
								}

								String runnableKey = this.toString();
								if (isExit) {
									releaseBitmaps(bitmap, bm);
									return;
								}
								// Big requests show the full frame, while small ones show the
								// scaled icon; the icon is cached and saved in both cases.
								if (isBigImage) {
									showBitmap(bm, imageView, runnableKey, listener);
								} else {
									showBitmap(bitmap, imageView, runnableKey, listener);
								}
								if (isExit) {
									return;
								}
								putCache(bitmap, key);
								if (isExit) {
									return;
								}
								// Writes the icon under the thumbnail folder, where the next small
								// request will find it on disk.
								saveBitmapToLocal(bitmap, finalFile1.getName());
							}
						}

						@Override
						public void setExit(boolean isExit) {
							this.isExit = isExit;
						}
					};
					imageView.setTag(R.id.tag_first_id2, myRunnable.toString());
					executorService.execute(myRunnable);
					if (releasing) {
						return;
					}
					synchronized (VideoIconPool.this) {
						futures.put(imageView.toString() + position, myRunnable);
					}
				}
			}
		}).start();
	}

	/**
	 * Returns the bitmap behind the view's drawable, or null when it has no drawable or the
	 * drawable is not bitmap-backed.
	 */
	private Bitmap getBitmap(ImageView iv) {
		Drawable drawable = iv.getDrawable();
		if (drawable == null) {
			return null;
		}
		if (!(drawable instanceof BitmapDrawable)) {
			return null;
		}
		return ((BitmapDrawable) drawable).getBitmap();
	}


	public interface OnBitmapCropListener {
		void onBitmapLoadFinish(Bitmap bitmap);
	}
	public interface OnGetVideoWidthAndHeightListener {
		void onVideoWidthAndHeight(int width, int height);
	}
}
