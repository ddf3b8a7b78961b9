/*
 * Drives a grid of font choices held by TextFontManager, one row per font, each showing its asset
 * icon plus a loading overlay while a download runs. A tap is queued on a BackgroundTaskQueue. A
 * font that can be used now (an asset font, or an online font already recorded as downloaded) goes
 * to OnItemPositionListener and its row becomes selected. Any other font gets its overlay shown
 * and a DownloadManager task. View changes from click tasks and download callbacks are posted
 * through the handler. release() clears every downloading flag and drops the handler, so later
 * posts are skipped.
 */
package mobi.alriro.systextlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import utils.BackgroundTaskQueue;
import util.DensityUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.sysdownloader.DownloadCallback;
import mobi.alriro.sysdownloader.DownloadManager;
import mobi.alriro.sysdownloader.FileDBUtil;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.src.FontRes;
import mobi.alriro.systextlib.src.TextFontManager;

/** 字体的适配器
 */
public class TextFontAdapterNew extends RecyclerView.Adapter<TextFontAdapterNew.Holder> {

    /**
     * Gets the Typeface and name of a font that is ready to use; while null, a ready font is still
     * selected but applied nowhere.
     */
    private OnItemPositionListener onItemPositionListener;
    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    private int selectionItem = 0;
    final Context mContext;
    final DownloadManager downloadManager;
    final TextFontManager fontManager;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter; every
     * post checks for null because release() clears this field.
     */
    Handler handler = new Handler();
    /**
     * Each row tap is queued here with addTask, and that task posts its view changes back through
     * handler.
     */
    private BackgroundTaskQueue disposeTack;
    private final List<Holder> holders;

    public TextFontAdapterNew(Context context, DownloadManager downloadManager) {
        mContext = context;
        this.downloadManager = downloadManager;
        fontManager = TextFontManager.getInstance(mContext);
        holders = new ArrayList<>();
        disposeTack = new BackgroundTaskQueue();
    }

    @Override
    public int getItemCount() {
        // The row count always follows whatever the shared TextFontManager holds at the time of
        // the call.
        return fontManager.getCount();
    }

    /**
     * 尝试立刻配置字体
     * @param res   字体资源
     * @return  true：字体已经准备好了；false：字体需要下载
     */
    private boolean setTypeface(FontRes res){
        boolean isAssertFonts = res.getResType() == FontRes.ResType.ASSERT ;//是否是assets内的字体
        File file=new File(res.getLocalFilePath());
        // File.length() returns 0 for a file that is not on disk, so a missing download is looked
        // up by its name with length 0.
        boolean isOnlineFonts = (res.getResType() == FontRes.ResType.ONLINE) && FileDBUtil.isExit(file.getName(),file.length()) ;//是否是在线字体且已经下载
        if (isAssertFonts || isOnlineFonts) {
            //字体可以直接使用
            Typeface tf = res.getFontTypeface();
            if (onItemPositionListener != null) {
                // Called from inside the queued click task, not through handler, unlike the
                // setSelection that follows a true result.
                onItemPositionListener.onClickItem(tf, res.getName());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 可回收
     */
    public void release(){
        // Clearing each flag means a later rebind shows no overlay, even for a download still
        // running.
        if(fontManager!=null){
            for(int i=0;i<fontManager.getCount();i++){
                //清除正在下载的状态
                fontManager.getRes(i).setDownLoading(false);
            }

            if(handler!=null){
                // Removing every pending post and nulling the field makes queued download
                // callbacks and later taps skip all their UI work.
                handler.removeCallbacksAndMessages(null);
                handler=null;
            }
        }
    }
    public void setOnItemPositionListener(OnItemPositionListener onItemPositionListener) {
        this.onItemPositionListener = onItemPositionListener;
    }

    /**
     * Rebinds both the old and the new row, e.g. moving from 0 to 3 refreshes rows 0 and 3;
     * picking the current row rebinds it twice.
     */
    public void setSelection(int position){
        int lastPosition = selectionItem;
        selectionItem = position;
        notifyItemChanged(lastPosition);
        notifyItemChanged(selectionItem);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a slot in the list, not a particular font.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // With no download manager the row is left as it was last bound.
        if (downloadManager == null) {
            return;
        }
        final FontRes res = fontManager.getRes(position);
        if (res == null) {
            return;
        }

        RequestOptions options=new RequestOptions();
        // RGB_565 stores 16 bits per pixel, half the memory of ARGB_8888, at the cost of alpha.
        options=options.format(DecodeFormat.PREFER_RGB_565);

        // The CustomerTarget holds the ImageView weakly, so a pending load does not keep a
        // detached view alive. Each holder keeps one target, so Glide cancels the icon load of
        // the row it showed before.
        Glide.with(mContext).load("file:///android_asset/"+res.getIconFileName()).apply(options).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iconTarget);

        // Clears any earlier load into the loading view and hides it before the animation is
        // loaded again below.
        Glide.with(mContext).clear(holder.loading);
        holder.loading.setVisibility(View.GONE);

        // The row's selected state follows selectionItem, so after setSelection the two rebound
        // rows flip.
        holder.itemView.setSelected(selectionItem == position);

        // 配置加载图
        FitCenter requestOptionLoad = new FitCenter();
        // FitCenter is applied both to static frames and, through WebpDrawableTransformation, to
        // animated WebP frames.
        Glide.with(mContext).load(R.mipmap.loadings).optionalTransform(requestOptionLoad).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(requestOptionLoad)).into(holder.loading);
        if (res.getResType() == FontRes.ResType.ASSERT) {
            holder.download.setVisibility(View.GONE);
        }

        // Overlay visibility comes only from the font's flag, so a rebind during a download keeps
        // the overlay up.
        if (res.isDownLoading()) {
            holder.loading.setVisibility(View.VISIBLE);
            holder.mask_layer.setVisibility(View.VISIBLE);
        } else {
            holder.loading.setVisibility(View.GONE);
            holder.mask_layer.setVisibility(View.GONE);
        }

        //---------------item点击事件
        holder.itemView.setOnClickListener(v -> disposeTack.addTask(() -> {
            //尝试立刻配置字体
            if(setTypeface(res)){
                if (handler != null) {
                    handler.post(()-> setSelection(position));
                }
                return;
            }else{
                //字体无法立刻使用，需要下载
                if (handler != null) {
                    handler.post(()->{
                        holder.loading.setVisibility(View.VISIBLE);
                        holder.mask_layer.setVisibility(View.VISIBLE);
                    });
                }
                // The flag is set before the task is added, so a rebind while the download waits
                // still shows the overlay.
                res.setDownLoading(true);
                DownloadCallback downLoadCallback=new DownloadCallback() {
                    @Override
                    public void onDownloadCompleted(String filePath) {

                        if (handler != null) {
                            handler.post(()->{
                                // Completion finds the font by its file path rather than by the
                                // captured res. It only clears the flag and rebinds that row, so
                                // the font is applied and selected only after a second tap.
                                FontRes tmp=fontManager.getRes(filePath);
                                if(tmp!=null){
                                    tmp.setDownLoading(false);
                                    int index=fontManager.indexOf(tmp);
                                    if(index!=-1){
                                        notifyItemChanged(index);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onDownloadFailed(DownloadManager.ResponseType rType,String filePath) {
                        if (handler != null) {
                            handler.post(()->{
                                // Any failure clears the flag and rebinds the font's row by its
                                // index, because the captured holder may now show another row.
                                res.setDownLoading(false);
                                int index=fontManager.indexOf(res);
                                if(index!=-1){
                                    notifyItemChanged(index);
                                }
                                // The rest runs only while an Activity context is not finishing.
                                // Only network_error toasts and cancels every queued download.
                                if((mContext instanceof Activity) && !((Activity)mContext).isFinishing()) {
                                    if (rType == DownloadManager.ResponseType.network_error) {
                                        Toast.makeText(mContext, R.string.download_fail, Toast.LENGTH_SHORT).show();
                                        //下载失败，把所有下载任务全部取消
                                        downloadManager.cancelAllDownloadTasks();
                                    }
                                }
                            });
                        }
                    }
                };
                // The download is queued only when the font has a local path to write to; the
                // final argument 2 is passed as given.
                if(res.getLocalFilePath()!=null){
                    downloadManager.addDownloadTask(res.getName(), res.getDownloadUrl(), res.getLocalFilePath(), downLoadCallback, 2);
                }
                return;
            }
        }));
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the XML root's layout params, so Holder sets its own.
        View convertView = inflater.inflate(R.layout.text_font_item_new, null);
        Holder holder=new Holder(convertView);
        holders.add(holder);
        return holder;
    }

    public class Holder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView download;
        public ImageView loading;
        public View mask_layer;
        /**
         * One target per holder, so loading a new icon into it replaces the holder's previous icon
         * request.
         */
        final CustomerTarget iconTarget;

        public Holder(@NonNull View itemView) {
            super(itemView);

            // Example: a 1080 px screen with dip2px(60) = 180 px gives (1080 - 180) / 3 = 300 px
            // per cell, three cells to a row.
            int width = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 60)) / 3;

            itemView.setLayoutParams(new FrameLayout.LayoutParams(width, DensityUtil.dip2px(mContext, 50f)));

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            download = (ImageView) itemView.findViewById(R.id.download_img);
            loading = (ImageView) itemView.findViewById(R.id.img_load);
            mask_layer = itemView.findViewById(R.id.mask_layer);
            iconTarget = new CustomerTarget(imageView);
            // The download icon starts hidden and nothing in this adapter shows it again.
            download.setVisibility(View.GONE);
        }
    }


    public interface OnItemPositionListener {
        /**
         * Receives the font's Typeface and name when a ready font is tapped.
         */
        void onClickItem(Typeface tf, String name);
    }

    /**
     * The no-argument SimpleTarget asks Glide for the image at its original size, since no
     * ImageView is given to measure.
     */
    public static class CustomerTarget extends SimpleTarget {
        private final WeakReference<ImageView> imageViewRef;

        public CustomerTarget(ImageView imageView) {
            this.imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
            // The raw Object is cast to Drawable; the icon load above requests a Drawable, so the
            // cast holds for it.
            onResourceReady((Drawable)o,transition);
        }

        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition transition) {
            // If the ImageView has already been collected, the drawable is dropped without effect.
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
