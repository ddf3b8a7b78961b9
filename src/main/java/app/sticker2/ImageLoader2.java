package app.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import app.bitmap.BitmapUtils;
import util.DensityUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程解码 assets 中的 Bitmap, 并用 LruCache 缓存在内存中
 */

public class ImageLoader2 {
	private static boolean initialized;
	
	private ExecutorService executor = null;
	private final LruCache<String, Bitmap> cache;
	private static ImageLoader2 instance = null;



	public interface BitmapCallback {
		public void onBitmapLoaded(Bitmap bitmap);
	}
	private ImageLoader2() {
		    long maxMemory = Runtime.getRuntime().maxMemory();
	        // Capacity is in bytes because sizeOf returns each bitmap's byte count; a 256 MB heap
	        // limit gives a 32 MB cache.
	        int maxSize = (int) (maxMemory / 8); // 我们的最大容量是 当前内存的 8分之1
	        cache = new LruCache<String, Bitmap>(maxSize) {
	            @Override
	            protected int sizeOf(String key, Bitmap bitmap) {
	                return sizeOfBitmap(key, bitmap);
	            }

				@Override
				protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
					recycleEvicted(evicted, key, oldValue, newValue);
				}
	        };
	}


    public static ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        initialized = true;
        return instance;
    }

    private ExecutorService getExecutor() {
        if (this.executor == null) {
            synchronized (ExecutorService.class) {
                if (this.executor == null) {
                    // The pool is created lazily, so calls after release() get a new one.
                    this.executor = Executors.newFixedThreadPool(2);
                }
            }
        }
        return this.executor;
    }

	public void release() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}

		synchronized (cache) {
			cache.evictAll();
		}
	}
    /**
     * 用来计算指定Bitmap的大小--用于判断指定Bitmap是否已满.
     * @param key
     * @param bitmap
     * @return
     */
	protected static int sizeOfBitmap(String key, Bitmap bitmap) {
		// Byte size is row stride times height, so a 100x100 ARGB_8888 bitmap counts as 400 * 100
		// = 40000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

    /**
     * 当LRUCache已有的Bitmap 将被移除或者替换 时 被移除的图片
     * 交给recycleEvicted()处理
     * @param evicted
     * @param key
     * @param oldValue
     * @param newValue
     */
	protected void recycleEvicted(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		// Called by the superclass after an entry has been removed. Evicted bitmaps, also those
		// dropped by evictAll in release(), are not recycled: a callback may still show them, so
		// the GC reclaims them once no view holds them.
	}
    //用来缓存异步加载Bitmap的线程
    public synchronized void loadBitmap(final Context context,final String key, final BitmapCallback callback) {
		// Handler() binds to the calling thread's Looper, so async results reach the callback on
		// the thread that called loadBitmap.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (callback != null) {
                    callback.onBitmapLoaded((Bitmap) msg.obj);
				}
			}
		};

		Bitmap bitmap = cache.get(key);//先看下LruCache 有没有需要的Bitmap
		// A recycled bitmap left in the cache counts as a miss and is decoded again.
		if (bitmap != null && !bitmap.isRecycled()) {
			if (callback != null) {
                // On a hit the callback runs before loadBitmap returns; on a miss it runs later.
                callback.onBitmapLoaded(bitmap);
			}
		} else {
			final Runnable runn = new Runnable() {
				@Override
				public void run() {
                    Bitmap bmp = null;
                    //screen <=480 decode bitmap with sample size 4
                    //else  decode bitmap with sample size 2
                    //为啥屏幕分辨率较小时,还要缩小更多倍数 ??? ---
                    if(DensityUtil.getScreenWidth(context) <= 480){
                        // Screens up to 480 px wide decode at 1/4 scale, others at 1/2; a 1000x800
                        // asset becomes 250x200 or 500x400.
                        bmp = BitmapUtils.loadSampledAssetBitmap(context.getResources(), key, 4);
                    }else{
                        bmp = BitmapUtils.loadSampledAssetBitmap(context.getResources(), key, 2);
                    }
					if(bmp!=null&&!bmp.isRecycled()){
						synchronized(cache){
							cache.put(key,bmp);
						}
					}

					// Sent even when bmp is null, so the callback receives null when decoding
					// fails.
					Message m = handler.obtainMessage();
					m.obj = bmp;
					handler.sendMessage(m);
				
				}
			};
			getExecutor().execute(runn);
		}
	}

}
