/*
 * Decodes every URI in the list to a bitmap bounded by maxSize on a new background thread, then
 * posts a task to mainHandler. That handler runs on the looper of the thread that built this
 * object. Any exception thrown during decoding skips the post.
 */
package media2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapDecoder;

/**
 * 媒体解析
 */
public class MediaResolver {
	private Context context;
	private List<Uri> uris;
	private int maxSize;
	/**
	 * new Handler() needs a looper on the constructing thread, so an instance must be built on
	 * such a thread.
	 */
	private final Handler mainHandler = new Handler();

	public MediaResolver(Context context, List<Uri> uris, int maxSize) {
		this.context = context;
		this.uris = uris;
		this.maxSize = maxSize;
	}

	public interface Callback {
	}

	public void setCallback(Callback callback) {
	}

	public void resolveAll() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					process();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							
						}
					});
				} catch (Exception e) {

				}
			}
		}).start();
	}

	private void process() {
		List<Bitmap> images = new ArrayList<>();
		for (Uri uri : uris) {
			String url = uri.toString();
			String bitmapPath = null;
			if (url.startsWith("file://")) {
				bitmapPath = uri.getPath();
			} else {
				bitmapPath = MediaPaths.getDataPath(context, uri);
			}
			Bitmap bitmap = BitmapDecoder.decodeUri(context, uri, maxSize);
			images.add(bitmap);
		}
	}
}
