/*
 * Decodes sticker bitmaps from app assets off the calling thread, keeps them in a byte-sized LRU
 * cache, and hands each one to a listener. getIconBitmap checks the cache first; a hit reaches the
 * listener at once on the calling thread. A miss is queued on a two-thread pool, which decodes the
 * bitmap, stores it and posts it back through a Handler bound to the caller's Looper. One shared
 * instance comes from getInstance. clear shuts the pool down and empties the cache; the next miss
 * lazily builds a new pool.
 */
package mobi.alriro.newsticker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bitmap.BitmapUtils;
import util.DensityUtil;

public class StickerBitmapPool {

	/**
	 * Created on first use by getThreadPool and set back to null by clear.
	 */
	private  ExecutorService mImageThreadPool = null;
	private static StickerBitmapPool pool;
	private static boolean isUpdate = false;
	private StickerBitmapPool() {}
	public static StickerBitmapPool getInstance(){
		if (pool == null) {
			pool = new StickerBitmapPool();
		}
		isUpdate = true;
		return pool;
	}
	
	 /**
	  * The bitmap passed in is null when decoding failed, because the loader forwards its result
	  * unchecked.
	  */
	 public interface OnBitmapOperationListener {
       public void operation(Bitmap bitmap);
	 }
	
	/**
	 * Capacity is counted in bytes, because sizeOf returns byte counts: one eighth of the maximum
	 * heap, e.g. a 256 MB heap gives 32 MB.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory()/8)) {
		
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Bytes held by the bitmap, e.g. a 200x100 ARGB_8888 image has 800 row bytes times 100
			// rows, so it counts as 80,000.
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			// No bitmap is recycled here, also not on evictAll in clear(): listeners may still
			// show it, so the GC reclaims it once no view holds it.
		}
	};
	
	public synchronized void getIconBitmap(final Context context, final String iconPath, final OnBitmapOperationListener listener) {
		// The no-argument Handler binds to the calling thread's Looper, so this method must be
		// called from a thread that has one, and the listener runs there.
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(listener != null){
					listener.operation((Bitmap) msg.obj);
				}
			}
		};
		Bitmap stickmp = cache.get(iconPath);
		// A recycled bitmap still in the cache is treated as a miss and decoded again.
		if (stickmp == null || stickmp.isRecycled()) {
			getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Bitmap temp;
					// Screens 480 pixels wide or narrower decode at a sample factor of 4, larger
					// ones at 2, trading resolution for memory.
					if(DensityUtil.getScreenWidth(context) <= 480){
						temp = BitmapUtils.loadSampledAssetBitmap(context.getResources(), iconPath, 4);
					}else{
						temp = BitmapUtils.loadSampledAssetBitmap(context.getResources(), iconPath, 2);
					}
					// Only usable results are cached, so a failed decode is retried on the next
					// request.
					if(temp!= null && !temp.isRecycled()){
						synchronized(cache) {
							cache.put(iconPath, temp);
						}
					}
					// The result is posted even when null, so the listener is always answered once
					// per miss.
					Message msg = handler.obtainMessage();
					msg.obj = temp;
					handler.sendMessage(msg);
				}
			});
		}else {
			// A cache hit calls the listener synchronously, before this method returns.
			if(listener != null){
				listener.operation(stickmp);
			}
		}
	}

	/**
	 * 获取线程池的方法，因为涉及到并发的问题，我们加上同步锁
	 */
	private ExecutorService getThreadPool()
	{
		// Double-checked creation under a class-wide lock, so concurrent first calls build only
		// one pool.
		if(mImageThreadPool == null)
		{
			synchronized(ExecutorService.class)
			{
				if(mImageThreadPool == null)
				{
					// At most two decodes run at once; further requests wait in the pool's queue.
					mImageThreadPool = Executors.newFixedThreadPool(2);
				}
			}
		}
		return mImageThreadPool;
	}
	/**
	 * 关闭线程池并清除缓存
	 */
	public void clear(){
		if(mImageThreadPool != null ){
			// shutdown still runs tasks already queued, so they may put bitmaps into the cache
			// after the evictAll below and still post their results.
			mImageThreadPool.shutdown();
			mImageThreadPool = null;
		}
		synchronized (cache){
			cache.evictAll();
		}
	}
	/**
	 * 根据iconPath从缓存中清除对应的Bitmap
	 */
	public boolean removeCache(String iconPath){
		// Returns true only when an entry for iconPath existed; the lookup also counts as an
		// access in LRU order.
		if(cache.get(iconPath) != null){
			synchronized (cache){
				cache.remove(iconPath);
				return true;
			}
		}else{
			return false;
		}
	}
}
