/*
 * Runs a bitmap through a GPUImage filter offscreen: the filter is wrapped in a renderer, which is
 * attached to a PixelBuffer the size of the source, and the result is read back as a new bitmap.
 * filterSetRotation must run on two-input filters, and on each member of a group, before the
 * renderer is built. Failures fall back to the source bitmap. recycleTexture separately frees the
 * texture bitmaps held by two-input filters.
 */
package mobi.alriro.lib.filter.gpu;

import android.graphics.Bitmap;

import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;
import mobi.alriro.lib.filter.gpu.util.PixelBuffer;
import mobi.alriro.lib.filter.gpu.util.Rotation;

/**
 * 异步GPU滤镜工具
 */

public class AsyncGpuFliterUtil {

	/**
	 * GPU滤镜
	 * @param pRes 源Bitmap
	 * @param filter 滤镜
	 * @return Bitmap 滤镜后的Bitmap
	 */
	public static Bitmap filter(Bitmap pRes,GPUImageFilter filter){
		// A null filter, or a null or recycled source, returns the source unchanged; otherwise the
		// filter is destroyed after this single use.
		if(filter == null || pRes == null || pRes.isRecycled())
			return pRes;

		return filter(pRes,filter,true);

	}

	/**
	 * GPU滤镜
	 * @param pRes 源Bitmap
	 * @param filter 滤镜
	 * @param destroy 是否销毁滤镜
	 * @return Bitmap 滤镜后的Bitmap
	 */
	public static Bitmap filter(Bitmap pRes,GPUImageFilter filter,boolean destroy){
		if(filter == null || pRes == null || pRes.isRecycled()){
			return pRes;
		}
		PixelBuffer mPixelBuffer = null;
		GPUImageRenderer mRenderer = null;
		Bitmap filtedBitmap = null;

		try {

			filterSetRotation(filter);

			// Group members are handled here because the group itself may not be a two-input
			// filter; only one level of nesting is walked.
			if(filter instanceof GPUImageFilterGroup){
				GPUImageFilterGroup gpuImageFilterGroup = (GPUImageFilterGroup) filter;
				for (int i = 0; i < gpuImageFilterGroup.getFilters().size(); i++) {
					GPUImageFilter gpuImageFilter = gpuImageFilterGroup.getFilters().get(i);
					filterSetRotation(gpuImageFilter);
				}
			}

			mRenderer = new GPUImageRenderer(filter);
			mRenderer.setImageBitmap(pRes, false);
			mRenderer.setRotation(Rotation.NORMAL, false, true);

			// The buffer takes the source's dimensions, so the output has the same size as the
			// input.
			mPixelBuffer = new PixelBuffer(pRes.getWidth(), pRes.getHeight());
			mPixelBuffer.setRenderer(mRenderer);
			filtedBitmap = mPixelBuffer.getBitmap();

			// Both GPU objects are freed on the success path before the optional filter destroy.
			mRenderer.deleteImage();
			mPixelBuffer.destroy();

			if(destroy) {
				// renderer and buffer are already released, so the error path must not release them again
				mRenderer = null;
				mPixelBuffer = null;
				filter.destroy();
			}

			return filtedBitmap;
		} catch (Exception e){
			try {
				if (destroy)
					filter.destroy();
				if (mRenderer != null) {
					mRenderer.deleteImage();
				}

				if (mPixelBuffer != null) {
					mPixelBuffer.destroy();
				}
			} catch (Throwable t) {
				return pRes;
			}
		} catch (Throwable t) {
			try {
				if (destroy)
					filter.destroy();
				if (mRenderer != null) {
					mRenderer.deleteImage();
				}

				if (mPixelBuffer != null) {
					mPixelBuffer.destroy();
				}
			} catch (Throwable t1) {
			}
		}

		// Reached only after an exception; a bitmap that was already read back is still returned,
		// otherwise the source.
		if (filtedBitmap != null) {
			return filtedBitmap;
		}
		return pRes;
	}

	/**
	 * Only two-input filters are changed; they get the same NORMAL rotation and flags that filter
	 * gives the renderer.
	 */
	public static void filterSetRotation(GPUImageFilter filter) {
		if(filter instanceof GPUImageTwoInputFilter){
			GPUImageTwoInputFilter twoInputFilter = (GPUImageTwoInputFilter)filter;
			twoInputFilter.setRotation(Rotation.NORMAL, false, true);
		}

	}

	/**
	 * 释放滤镜中的纹理Bitmap
	 * @param filter 滤镜
	 */
	public static void recycleTexture(GPUImageFilter filter) {

		// In a group, walking stops at the first two-input member whose texture bitmap is null or
		// already recycled, so later members are left untouched.
		if(filter instanceof GPUImageFilterGroup){
			GPUImageFilterGroup gpuImageFilterGroup = (GPUImageFilterGroup) filter;

			for (int i = 0; i < gpuImageFilterGroup.getFilters().size(); i++) {
				GPUImageFilter gpuImageFilter = gpuImageFilterGroup.getFilters().get(i);

				if(gpuImageFilter instanceof GPUImageTwoInputFilter){
					GPUImageTwoInputFilter twoInputFilter = (GPUImageTwoInputFilter)gpuImageFilter;

					Bitmap bitmap = twoInputFilter.getTextureBitmap();
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}else{
						return;
					}
				}
			}
		} else{

			// A single two-input filter has its texture recycled only if it is present and not
			// already recycled.
			if(filter instanceof GPUImageTwoInputFilter){
				GPUImageTwoInputFilter twoInputFilter = (GPUImageTwoInputFilter)filter;
				Bitmap bitmap = twoInputFilter.getTextureBitmap();
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
		}
	}



}
