/*
 * Loads downscaled bitmaps for image URIs off the main thread and hands each result to a
 * CropCallback on the thread that asked. When the image quality setting allows, results are kept
 * in an LRU cache bounded by bytes. Both getBitmap overloads build a Handler on the caller's
 * Looper and check the cache; on a miss they queue SampleBitmapCrop.CropItemImage on a lazily
 * created two-thread pool, whose worker stores the result and posts it back. One lazily built
 * instance shares the cache and pool; clear() shuts the pool down and empties the cache, and a
 * later request creates a fresh pool.
 */
package mobi.alriro.mycollage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bitmap.CropCallback;

import mobi.alriro.mycollage.activity.SysConfig;

public class IconBitmapPool {
	private static IconBitmapPool pool;
	private int poolSize = 128;
	private boolean isCache = true;
	private ExecutorService mImageThreadPool = null;
	private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>();
	/**
	 * Decode bound for the first getBitmap overload is one eighth of the image quality setting,
	 * e.g. 1440 gives 180.
	 */
	private int bitmapSize = galleryMaxSize();
	private final LruCache<String, Bitmap> lruCache;//内存缓存
	
	private IconBitmapPool(){
		// Quality above 1440 raises poolSize to 868, and below 900 caching is turned off, so every
		// request decodes anew; 900 to 1440 keeps the defaults.
		if (SysConfig.getImageQuality() > 1440) {
			poolSize = 868;
		} else if (SysConfig.getImageQuality() < 900) {
			isCache = false;
		}
		
		long maxMemory = Runtime.getRuntime().maxMemory();
		// The limit is in bytes because sizeOf reports bitmap bytes, e.g. a 256 MB heap limit
		// gives 8,388,608 bytes.
		int maxSize = (int) (maxMemory / 32L);
		
		lruCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Evicted entries, also those dropped by evictAll in clear(), are not recycled:
                // a caller may still show them, so the GC reclaims them once no view holds them.
            }

            // Weight in bytes, e.g. a 180 x 180 RGB_565 bitmap usually has 360 row bytes, so it
            // counts 64,800.
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // 每行的字节数 * 高度=占用内存的大小
                return value.getRowBytes() * value.getHeight();
            }
        };
	}
	
	private int galleryMaxSize(){
		return SysConfig.getImageQuality() /8;
	}
	
	public static IconBitmapPool getSingleton(){
		if(pool==null)
			pool=new IconBitmapPool();
		return pool;
	}
	
	/**
	 * Double-checked creation lets concurrent callers share one two-thread executor; it is rebuilt
	 * here after clear() nulls it.
	 */
	private ExecutorService getThreadPool() {
		if (mImageThreadPool == null) {
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					mImageThreadPool = Executors.newFixedThreadPool(2);
				}
			}
		}
		return mImageThreadPool;
	}
	
	public void clear(){
		if(mImageThreadPool!=null){
			mImageThreadPool.shutdown();
			mImageThreadPool=null;
		}
		//清除内存缓存
        synchronized (lruCache){
            lruCache.evictAll();
        }
	}
	
	/**
	 * Returns false in every path; the bitmap, null when decoding fails, arrives only through
	 * listener.onBitmapCropFinish on the calling thread's Looper, even on a cache hit, so the
	 * callback never runs inside this call. The caller's thread needs a Looper for the Handler to
	 * bind to.
	 */
	public synchronized boolean getBitmap(final Context context,
			final Uri uri, final CropCallback listener) {

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				listener.onBitmapCropFinish((Bitmap) msg.obj);
			}
		};
		if(isCache){
			Bitmap bitmap = lruCache.get(uri.toString());
            if (bitmap != null && !bitmap.isRecycled()){
            	handler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.onBitmapCropFinish(bitmap);
						
					}
				});
            } else {
            	getThreadPool().execute(new Runnable() {

        			@Override
        			public void run() {
        				final Bitmap bitmap = SampleBitmapCrop.CropItemImage(context, uri,
        						bitmapSize);
						
        				// Null or recycled results are not cached, but the listener still receives
        				// them below.
        				if(bitmap!=null && !bitmap.isRecycled()){
	            			synchronized (lruCache) {
	            				lruCache.put(uri.toString(), bitmap);
							}
	        			}
        				
        				Message msg = handler.obtainMessage();
        				msg.obj = bitmap;
        				handler.sendMessage(msg);

        			}
        		});
            }
		} else {
			getThreadPool().execute(new Runnable() {

    			@Override
    			public void run() {
    				final Bitmap mTestBitmap = SampleBitmapCrop.CropItemImage(context, uri,
    						bitmapSize);
					
    				Message msg = handler.obtainMessage();
	    			msg.obj = mTestBitmap;
	    			handler.sendMessage(msg);
    			}
    		});
		}
		return false;
	}
	
	public boolean isCache(){
		return isCache;
	}
	
	/**
	 * Same flow as the other overload but decodes to the given size; the cache key is the URI
	 * alone, so a hit returns whatever size was stored first for that URI.
	 */
	public synchronized boolean getBitmap(final Context context,
			final Uri uri, final CropCallback listener, final int size) {

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				listener.onBitmapCropFinish((Bitmap) msg.obj);
			}
		};
		if(isCache){
			Bitmap bitmap = lruCache.get(uri.toString());
            if (bitmap != null && !bitmap.isRecycled()){
            	handler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.onBitmapCropFinish(bitmap);
						
					}
				});
            } else {
            	getThreadPool().execute(new Runnable() {

        			@Override
        			public void run() {
        				final Bitmap bitmap = SampleBitmapCrop.CropItemImage(context, uri,
        						size);
						
        				if(bitmap!=null && !bitmap.isRecycled()){
	            			synchronized (lruCache) {
	            				lruCache.put(uri.toString(), bitmap);
							}
	        			}
        				
        				Message msg = handler.obtainMessage();
        				msg.obj = bitmap;
        				handler.sendMessage(msg);

        			}
        		});
            }
		} else {
			getThreadPool().execute(new Runnable() {

    			@Override
    			public void run() {
    				final Bitmap mTestBitmap = SampleBitmapCrop.CropItemImage(context, uri,
    						size);
					
    				Message msg = handler.obtainMessage();
	    			msg.obj = mTestBitmap;
	    			handler.sendMessage(msg);
    			}
    		});
		}
		return false;
	}
}
