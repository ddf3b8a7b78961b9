/*
 * Makes sure a text material's texture bitmaps are available. One path finds which texture zips
 * are missing locally and records their download paths. The other path fills the material's
 * bitmaps, unzipping on a shared queue when needed. Both look up resources through
 * TextTextureManager for three material-level names plus a texture and border name on each layer
 * style. Files live under TextTextureManager.localPath, with one folder and one zip per
 * save-folder name.
 */
package mobi.alriro.systextlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import utils.BackgroundTaskQueue;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.alriro.animtext.StandardTextLayerStyle;
import mobi.alriro.animtext.TextLayerStyle;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.systextlib.src.TextTextureManager;
import mobi.alriro.systextlib.src.TextTextureRes;

public class TextTextureLoader {
    /**
     * The download host comes from the "materials.host" system property and falls back to a
     * built-in default. A trailing slash is added so the relative path can be appended.
     */
    private static final String ONLINE_URL = System.getProperty("materials.host", "https://assets.example") + "/";
    /**
     * Owned by the caller and shared, so unzips from several loads run on one queue.
     */
    private final BackgroundTaskQueue disposeTack;
    private Context context;

    public TextTextureLoader(Context context,BackgroundTaskQueue disposeTack) {
        this.disposeTack = disposeTack;
        this.context = context;
    }

    /**
     * Non-texture or unknown resources, including a null from getRes, are ignored. Bundled
     * (ASSERT) ones only add the material. Others add a zip path when the expected file is
     * missing.
     */
    private void downloadTexture(WBRes res,TextMaterial textMaterial,List<MediaPath> onlineUrls,List<Material> materials){
        if (!(res instanceof TextTextureRes)) return;
        TextTextureRes textureRes = (TextTextureRes) res;
        if (textureRes.getResType() == TextTextureRes.ResType.ASSERT) { //如果位置属性是在asserts，不需要检查是否有在本地
            materials.add(textMaterial);
            return;
        }

        // Checks one extracted file, saveFolderName/name, to decide whether the zip is still
        // needed.
        String relativePath = textureRes.getSaveFolderName() + "/" + textureRes.getName();
        String localPath = TextTextureManager.localPath;
        File file = new File(localPath, relativePath);
        if (!file.exists()) {
            String onlineUrl = ONLINE_URL+"text_texture/" + textureRes.getSaveFolderName() +".zip";
            MediaPath uriPath = new MediaPath(localPath + textureRes.getSaveFolderName() +".zip");
            uriPath.setOnlineUri(onlineUrl);
            // Relies on MediaPath.equals to avoid listing the same zip twice. The material is
            // added only alongside a new path, so it can still appear once per distinct zip.
            if(!onlineUrls.contains(uriPath)){
                onlineUrls.add(uriPath);
                materials.add(textMaterial);
            }
        }
    }

    /**
     * Treats a non-empty directory as proof that the zip was extracted. An empty folder counts as
     * not extracted.
     */
    private boolean isZipExtracted(String path) {
        if(TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        return file.exists()
                && file.isDirectory()
                && file.list()!=null
                && file.list().length > 0;
    }

    /**
     * Calls the setter exactly once per call whenever a setter is given, even with null for a
     * missing resource, so the counter in loadTextures can still reach its total.
     */
    private void processTexture(WBRes wbRes, TextureSetter textureSetter) {
        if (!(wbRes instanceof TextTextureRes)) {
            if (textureSetter != null)
                textureSetter.setBitmap(null);
            return;
        }

        TextTextureRes res = (TextTextureRes) wbRes;
        Bitmap texture = res.getTextureBitmap();
        // A bitmap already held by the resource is reused without touching disk.
        if (texture != null && textureSetter != null) {
            textureSetter.setBitmap(texture);
            return;
        }

        // This is the extraction folder, not the zip, despite the variable name.
        File zipFile = new File(TextTextureManager.localPath, res.getSaveFolderName());

        // Bundled resources and already-extracted folders load directly. Anything else is unzipped
        // first.
        if (res.getResType() == TextTextureRes.ResType.ASSERT || isZipExtracted(zipFile.getPath())) {
            if (textureSetter != null) {
                res.loadBitmapTexture(textureSetter::setBitmap);
            }
        } else {
            unzipAndSetTexture(res, textureSetter);
        }
    }

    /**
     * Extracts saveFolderName.zip beside itself on the shared queue, then loads the bitmap there.
     * An unzip error is printed, and the load is still attempted.
     */
    private void unzipAndSetTexture(TextTextureRes res, TextureSetter textureSetter) {
        File zipFile = new File(TextTextureManager.localPath, res.getSaveFolderName()+".zip");
        disposeTack.execute(() -> {
            try {
                ZipUtils.unzip(zipFile.getPath(),zipFile.getParent());
            } catch (Exception e) {
                e.printStackTrace();
            }

            res.loadBitmapTexture(bitmap -> {
                if (textureSetter != null) {
                    textureSetter.setBitmap(bitmap);
                }
            });
        });
    }

    /**
     * Appends to the caller's two lists and downloads nothing itself. Checks the texture, border
     * and label names, then the texture and border names of each layer style.
     */
    public void downloadTextures(TextMaterial textMaterial,List<MediaPath> listTextTexturesPaths ,List<Material> listTextTextureMaterials) {
        TextTextureManager textureManager = TextTextureManager.getInstance(context);
        downloadTexture(textureManager.getRes(textMaterial.getTextureName()),textMaterial,listTextTexturesPaths,listTextTextureMaterials);
        downloadTexture(textureManager.getRes(textMaterial.getBorderTextureName()),textMaterial,listTextTexturesPaths,listTextTextureMaterials);
        downloadTexture(textureManager.getRes(textMaterial.getLabelTextureName()),textMaterial,listTextTexturesPaths,listTextTextureMaterials);

        List<StandardTextLayerStyle> textLayerStyles = textMaterial.getTextLayerStyles();
        if (textLayerStyles != null) {
            for (int i = 0; i < textLayerStyles.size(); i++) {
                StandardTextLayerStyle textLayerStyle = textLayerStyles.get(i);
                downloadTexture(textureManager.getRes(textLayerStyle.getTextureName()),textMaterial,listTextTexturesPaths,listTextTextureMaterials);
                downloadTexture(textureManager.getRes(textLayerStyle.getBorderTextureName()),textMaterial,listTextTexturesPaths,listTextTextureMaterials);
            }
        }
    }


    /**
     * Expects 3 + 2 × layerCount setter callbacks. With two layers that is 7, and the listener
     * fires once the seventh arrives. Callbacks may come from the queue thread, so the count is
     * atomic.
     */
    public void loadTextures(TextMaterial textMaterial, OnTexturesLoadedListener listener) {
        TextTextureManager textureManager = TextTextureManager.getInstance(context);
        // Without a manager, neither the loads nor the listener ever run.
        if(textureManager == null) return;
        textureManager.retryLoadTexture(()->{
            List<StandardTextLayerStyle> textLayerStyles = textMaterial.getTextLayerStyles();
            // A material with no layer styles still waits for its three base textures.
            if (textLayerStyles == null) textLayerStyles = Collections.emptyList();

            if (textLayerStyles != null) {
                int texturesToLoad = 3 + textLayerStyles.size() * 2; // 纹理 + 边框 + 标签 + 文字层
                AtomicInteger loadedCount = new AtomicInteger(0);
                Runnable textureLoadedCallback = () -> {
                    if (loadedCount.incrementAndGet() >= texturesToLoad && listener != null) {
                        listener.onTexturesLoaded();
                    }
                };

                // 加载纹理
                processTexture(textureManager.getRes(textMaterial.getTextureName()), (bitmap) -> { textMaterial.setTextureBitmap(bitmap); textureLoadedCallback.run(); });
                // 加载边框
                processTexture(textureManager.getRes(textMaterial.getBorderTextureName()), (bitmap) -> { textMaterial.setBorderTextureBitmap(bitmap); textureLoadedCallback.run(); });
                // 加载标签
                processTexture(textureManager.getRes(textMaterial.getLabelTextureName()), (bitmap) -> { textMaterial.setLabelTextureBitmap(bitmap); textureLoadedCallback.run(); });

                // 加载文字层
                for (int i = 0; i < textLayerStyles.size(); i++) {
                    // Held in a per-iteration local so each lambda writes into its own layer
                    // style.
                    StandardTextLayerStyle textLayerStyle = textLayerStyles.get(i);
                    processTexture(textureManager.getRes(textLayerStyle.getTextureName()), (bitmap) -> { textLayerStyle.setTexture(bitmap); textureLoadedCallback.run(); });
                    processTexture(textureManager.getRes(textLayerStyle.getBorderTextureName()), (bitmap) -> { textLayerStyle.setBorderTexture(bitmap); textureLoadedCallback.run(); });
                }
            }
        });
    }

    /**
     * Called after every expected texture callback has arrived, possibly off the main thread.
     */
    public interface OnTexturesLoadedListener {
        void onTexturesLoaded();
    }

    /**
     * Receives a loaded bitmap, or null when there is no texture resource.
     */
    public interface TextureSetter {
        void setBitmap(Bitmap bitmap);
    }
}
