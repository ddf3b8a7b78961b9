/*
 * Works out which texture groups a text material still needs before it can be shown.
 * setTextMaterialMeo stores the material and clears the result set. isResLoadedFinished then
 * checks the label, main and border textures, and the texture and border texture of each layer
 * style. It maps each texture name to a group by the text before its first underscore. Groups
 * whose zip is not recorded as downloaded go into the set that getNeedDownloadResList exposes. The
 * call returns true only when that set is empty.
 */
package mobi.alriro.systextlib.utils;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.alriro.animtext.TextLayerStyle;
import mobi.alriro.sysdownloader.FileDBUtil;
import mobi.alriro.systextlib.src.TextTextureManager;

public class FlowerResourceChecker {

    /**
     * A set, so a group used by several textures is listed once.
     */
    private final Set<String> needDownloadResList = new HashSet<>();
    private TextMaterialMeo textMaterialMeo;


    /**
     * 判断素材对应的纹理是否加载完成
     * 对应同一组纹理的素材, 可能会重复判断, 不过不影响
     */
    public boolean isResLoadedFinished() {
        // With no material set, the answer is false and the set is left unchanged.
        if(textMaterialMeo == null){
            return false;
        }
        if (checkTexture(textMaterialMeo.getLabelTextureName())) {
            addToResList(textMaterialMeo.getLabelTextureName());
        }
        if (checkTexture(textMaterialMeo.getTextureName())) {
            addToResList(textMaterialMeo.getTextureName());
        }
        if (checkTexture(textMaterialMeo.getBorderTextureName())) {
            addToResList(textMaterialMeo.getBorderTextureName());
        }
        List<TextLayerStyle> textLayerStyles = textMaterialMeo.getTextLayerStyles();
        if (textLayerStyles != null) {
            for (TextLayerStyle textLayerStyle : textLayerStyles) {
                if (checkTexture(textLayerStyle.getTextureName())) {
                    addToResList(textLayerStyle.getTextureName());
                }
                if (checkTexture(textLayerStyle.getBorderTextureName())) {
                    addToResList(textLayerStyle.getBorderTextureName());
                }
            }
        }
        // The set is not cleared here, so repeated calls add to it until setTextMaterialMeo resets
        // it.
        return needDownloadResList.isEmpty();
    }

    private void addToResList(String textureName) {
        String groupName = getGroupName(textureName);
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        needDownloadResList.add(groupName);
    }

    private boolean checkTexture(String textureName) {
        String groupName = getGroupName(textureName);
        // The "recommend" group is never reported as missing.
        if ("recommend".equals(groupName)) {
            return false;
        }
        String resLocalGroupPath = getResLocalGroupPath(groupName);
        // A name with no underscore gives a null group and a null path, so this returns true;
        // addToResList then drops the null group, so such a name never blocks completion.
        return !isFileDownloaded(resLocalGroupPath, groupName);
    }

    private String getGroupName(String textureName) {
        if (TextUtils.isEmpty(textureName)) {
            return null;
        }
        // Example: "fire_03" gives "fire", and "a_b_c" gives "a".
        int indexOf = textureName.indexOf('_');
        if (indexOf != -1) {
            return textureName.substring(0, indexOf);
        }
        return null;
    }

    private String getResLocalGroupPath(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        // Example: group "fire" maps to localPath + "fire.zip", the same path TextureGroupRes
        // uses.
        return TextTextureManager.localPath + groupName + ".zip";
    }


    private boolean isFileDownloaded(String filePath, String name) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return FileDBUtil.isExit(name, file.length());
    }


    public Set<String> getNeedDownloadResList() {
        // Returns the live set itself, which the next check or setTextMaterialMeo changes.
        return needDownloadResList;
    }

    public void setTextMaterialMeo(TextMaterialMeo textMaterialMeo) {
        this.textMaterialMeo = textMaterialMeo;
        needDownloadResList.clear();
    }
}
