/*
 * Shows a grid of flower text styles from TextFlowerStyleResManager. The first 16 icons come from
 * assets and the rest from a remote host. Row 0 is drawn smaller and is selected at once when
 * tapped. For any other row, the injected BackgroundTaskQueue checks whether the style's parts are
 * present, using a serialized TextMaterialMeo read from assets and FlowerResourceChecker. The
 * main-thread handler then either selects the row and notifies TextSignatureListener, or shows a
 * loading overlay and downloads each missing part through TextTextureDownloader.
 */
package mobi.alriro.systextlib.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import utils.BackgroundTaskQueue;
import util.DensityUtil;

import java.util.HashSet;
import java.util.Set;

import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.src.TextFlowerStyleRes;
import mobi.alriro.systextlib.src.TextFlowerStyleResManager;
import mobi.alriro.systextlib.utils.FlowerResourceChecker;
import mobi.alriro.systextlib.utils.SerializationUtils;
import mobi.alriro.systextlib.utils.TextTextureDownloader;

public class TextSignatureAdapter extends RecyclerView.Adapter<TextSignatureAdapter.Holder> {
    /**
     * -1 means no row is selected at first.
     */
    private int selectionItem = -1;

    private Context mContext;
    private final TextFlowerStyleResManager flowerStyleResManager;
    private final AssetManager assetManager;
    private final FlowerResourceChecker resourceChecker;
    private final TextTextureDownloader textureDownloader;
    TextSignatureListener textSignatureListener;
    /**
     * Bound to the main looper, so posts from the task queue and the download callbacks all run on
     * the UI thread.
     */
    final Handler handler;

    /**
     * Set only through setDisposeTack; while it is null, tapping any row other than 0 does
     * nothing.
     */
    private BackgroundTaskQueue disposeTack;

    public TextSignatureAdapter(@NonNull Context context, TextFlowerStyleResManager flowerStyleResManager, FlowerResourceChecker resourceChecker, TextTextureDownloader textureDownloader) {
        mContext = context;
        this.flowerStyleResManager = flowerStyleResManager;
        this.assetManager = mContext.getAssets();
        this.resourceChecker = resourceChecker;//用来限制花字内容点击的组成部分有哪些
        this.textureDownloader = textureDownloader;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int getItemCount() {
        return flowerStyleResManager.getCount();
    }

    public void setDisposeTack(BackgroundTaskQueue disposeTack) {
        this.disposeTack = disposeTack;
    }

    public void setSelection(int position) {
        int lastPosition = selectionItem;
        selectionItem = position;
        // Payload 1 still leads to a full rebind, since only the two-argument onBindViewHolder is
        // overridden, but a non-empty payload lets the default item animator reuse the same
        // holder.
        notifyItemChanged(lastPosition,1);
        notifyItemChanged(selectionItem,1);
    }

    public void setSelectionItem(int selectionItem) {
        // Changes the selection without any rebind, so the caller must refresh the affected rows.
        this.selectionItem = selectionItem;
    }

    public void setTextSignatureListener(TextSignatureListener textSignatureListener) {
        this.textSignatureListener = textSignatureListener;
    }

    /**
     * Example: position 3 gives an asset URL from the icon file name; position 20 gives the
     * materials.host system property, or the default host when it is unset, plus the flower icon
     * path and the icon name.
     */
    private String getImageUrl(TextFlowerStyleRes res,int position){
        if (position < 16){//本地16个
            return "file:///android_asset/" + res.getIconFileName();
        } else {
            String url = System.getProperty("materials.host", "https://resources.example") + "/text_texture/flower_icon/" + res.getIconName();
            return url;
        }
    }

    private boolean isExistLocal(String fileName){
        if (this.resourceChecker != null && this.assetManager != null) {
            try {
                TextMaterialMeo textMaterialMeo = (TextMaterialMeo) SerializationUtils.deserializeObject(assetManager.open(fileName));
                resourceChecker.setTextMaterialMeo(textMaterialMeo);
                return resourceChecker.isResLoadedFinished();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        final TextFlowerStyleRes res = flowerStyleResManager.getRes(position);
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        // Row 0 gets a fixed 25 dp icon; every other row's icon fills its cell.
        if(position == 0){
            params.width = DensityUtil.dip2px(mContext, 25F) ;
            params.height = DensityUtil.dip2px(mContext, 25F);
        } else {
            params.width = FrameLayout.LayoutParams.MATCH_PARENT ;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        holder.imageView.setLayoutParams(params);

        //icon 路径：
        String url = getImageUrl(res,position);
        // The placeholder shows until the asset or remote icon arrives, and remote icons are kept
        // in Glide's disk cache.
        Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.text_lib_flower_place_holder).into(holder.imageView);

        // 配置加载图
        FitCenter requestOptionLoad =  new FitCenter();
        Glide.with(mContext).load(R.mipmap.loadings).optionalTransform(requestOptionLoad).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(requestOptionLoad)).into(holder.loading);

        holder.itemView.setOnClickListener(v -> {
            // Tapping the row that is already selected is ignored.
            if (this.selectionItem == position) {
                return;
            }
            String signatureID = res.getName();
            // Row 0 needs no resource check, so it is applied and selected straight away.
            if (position == 0) {
                if(textSignatureListener != null){
                    textSignatureListener.onClickItem(signatureID);
                }
                setSelection(position);
            } else if(this.disposeTack != null){
                //用来统计资源本地是否存在
                this.disposeTack.execute(() -> {
                    boolean isLocal = isExistLocal(signatureID);
                    // The needed list is read only when the style is not local, right after
                    // isExistLocal has filled the checker for this style.
                    Set<String> checkedList = isLocal ? null : this.resourceChecker.getNeedDownloadResList();
                    // Copying gives the posted code its own snapshot rather than the checker's
                    // set.
                    final Set<String> downloadList = checkedList == null ? null : new HashSet<>(checkedList);
                    this.handler.post(()->{
                        if(!isLocal){//不是本地资源
                            holder.loading.setVisibility(View.VISIBLE);
                            holder.mask_layer.setVisibility(View.VISIBLE);
                            Set<String> resNames = downloadList;
                            if(resNames != null){
                                // The name is set on the shared downloader immediately before each
                                // download call. Each part that finishes runs onFinish, so with
                                // three missing parts the row can be selected and reported up to
                                // three times.
                                for (String resName: resNames){
                                    this.textureDownloader.setResName(resName);
                                    this.textureDownloader.download(new TextTextureDownloader.DownloadFinishListener() {
                                        @Override
                                        public void onFault(String resName) {
                                            handler.post(() ->{
                                                if(textSignatureListener != null){
                                                    textSignatureListener.onDownloadError(resName);
                                                }
                                                // A failed part hides the overlay and reports the
                                                // part's name, leaving the selection unchanged.
                                                holder.loading.setVisibility(View.GONE);
                                                holder.mask_layer.setVisibility(View.GONE);
                                            });

                                        }

                                        @Override
                                        public void onFinish() {
                                            handler.post(() ->{
                                                holder.loading.setVisibility(View.GONE);
                                                holder.mask_layer.setVisibility(View.GONE);
                                                setSelection(position);
                                                if(textSignatureListener != null){
                                                    textSignatureListener.onClickItem(signatureID);
                                                }
                                                // After the row is selected, every row is rebound.
                                                notifyDataSetChanged();
                                            });
                                        }
                                    });
                                }
                            }
                        } else {
                            if(textSignatureListener != null){
                                textSignatureListener.onClickItem(signatureID);
                            }
                            setSelection(position);
                        }

                    });

                });

            }
        });
        // The row's selected state follows selectionItem, which setSelection updates and then
        // rebinds.
        holder.itemView.setSelected(selectionItem == position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the XML root's params; Holder sets
        // RecyclerView.LayoutParams itself.
        View convertView = inflater.inflate(R.layout.text_signature_item, null);
        Holder holder=new Holder(convertView);
        return holder;
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView loading;
        public View mask_layer;
        public Holder(@NonNull View itemView) {
            super(itemView);
            // Example: a 1080 px screen with dip2px(60) = 180 px gives a row height of (1080 -
            // 180) / 5 = 180 px, with the width left to match the parent.
            int width = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 60)) / 5;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));

            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            loading = (ImageView) itemView.findViewById(R.id.img_load);
            mask_layer = itemView.findViewById(R.id.mask_layer);
        }
    }

    public interface TextSignatureListener{
        /**
         * Receives the style's name when a style is applied.
         */
        void onClickItem(String signatureID);
        /**
         * Receives the name of a part whose download failed.
         */
        void onDownloadError(String resName);
    }
}
