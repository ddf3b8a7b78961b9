/*
 * Decodes an image Uri on a background thread and hands the bitmap, or the exception that stopped
 * it, to a CropImageView. The view is held weakly, and the size limits for decoding are taken from
 * the display when the task is built. doInBackground runs decode, and onPostExecute passes its
 * result to deliverResult on the main thread.
 */
package mobi.alriro.cutoutlayout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;

final class LoadBitmapTask extends AsyncTask {

	public final static class LoadResult {
		public final Uri uri;
		public final Bitmap bitmap;
		public final int width;
		public final int height;
		public final Exception error;

		LoadResult(Uri uri, Bitmap bitmap, int width, int height) {
			this.uri = uri;
			this.bitmap = bitmap;
			this.width = width;
			this.height = height;
			this.error = null;
		}

		LoadResult(Uri uri, Exception error) {
			this.uri = uri;
			this.bitmap = null;
			this.width = 0;
			this.height = 0;
			this.error = error;
		}
	}

	private final WeakReference viewRef;
	private final Uri uri;
	private final Context context;
	private final int maxHeight;
	private final int maxWidth;

	public LoadBitmapTask(CropImageView cropImageView, Uri uri) {
		super();
		this.uri = uri;
		this.viewRef = new WeakReference(cropImageView);
		this.context = cropImageView.getContext();
		final DisplayMetrics dm = cropImageView.getResources().getDisplayMetrics();
		// Dividing by a density above 1 turns the limits into dp: a 1080x1920 display at density 3
		// caps at 360x640.
		final double scale = dm.density > 1 ? 1 / dm.density : 1;
		this.maxWidth = (int) (dm.widthPixels * scale);
		this.maxHeight = (int) (dm.heightPixels * scale);
	}

	protected LoadBitmapTask.LoadResult decode(Void... params) {
		try {
			// Cancellation is checked before and after the decode; a cancelled task yields null,
			// which deliverResult ignores.
			if (!isCancelled()) {
				final ImageUtil.Input input = ImageUtil.decodeBitmap(this.context, this.uri, this.maxWidth,
						this.maxHeight);
				if (!isCancelled()) {
					final ImageUtil.Output output = ImageUtil.adjustBitmap(input.source, this.context, this.uri);
					return new LoadResult(this.uri, output.bitmap, output.width, output.height);
				}
			}
			return null;
		} catch (Exception exception) {
			// A failure becomes a result with a null bitmap and zero size instead of propagating.
			return new LoadResult(this.uri, exception);
		}
	}

	public Uri getUri() {
		return uri;
	}

	protected void deliverResult(LoadBitmapTask.LoadResult result) {
		if (result != null) {
			if (!isCancelled()) {
				final CropImageView cropView = (CropImageView) this.viewRef.get();
				if (cropView != null) {
					cropView.onLoadResult(result);
					return;
				}
			}
			// When the task is cancelled or the view is gone, nothing else holds the bitmap, so it
			// is recycled here.
			if (result.bitmap != null) {
				result.bitmap.recycle();
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return decode();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((LoadResult) result);
	}

}
