/*
 * Loads images into ImageViews through the Universal Image Loader singleton. The constructor
 * configures and initialises the shared ImageLoader, so an instance must exist before display is
 * called. display then queues each Uri as a string key with its own options.
 */
package image.display;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import vn.tungdx.mediapicker.R;

public class UniversalImageDisplayer implements ImageDisplayer {
    private Handler handler;

    /**
     * new Handler() binds to the current thread's Looper, so this must be constructed on a thread
     * that has one, such as the main thread.
     */
    public UniversalImageDisplayer(Context context) {
        handler = new Handler();

        // Sets three worker threads below normal priority, served first in first out. The memory
        // cache is capped at 30 percent, keeps one size per image, and disk files are named by
        // MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCacheSizePercentage(30)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .writeDebugLogs()
                .threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(config);

    }

    @Override
    public void display(Uri uri, ImageView imageView) {
        // Images skip the memory cache but are kept on disk. EXIF orientation is honoured, and the
        // view is cleared and shows the loading colour until the image arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnLoading(R.color.picker_imageloading)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true).build();
        ImageLoader.getInstance().displayImage(uri.toString(), new ImageViewAware(imageView, false), options);


    }
}
