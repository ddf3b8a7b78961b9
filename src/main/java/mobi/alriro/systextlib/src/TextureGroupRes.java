/*
 * One texture group packaged as a zip. Setting the name also fixes its local zip path; for
 * example, "fire" gives localPath + "fire.zip" locally and "/text_texture/fire.zip" as its
 * download path.
 */
package mobi.alriro.systextlib.src;

import mobi.alriro.lib.resource.WBRes;

/**
 * 一个类对应一个zip包的下载
 */
public class TextureGroupRes extends WBRes {

    /**
     * 保存到本地的路径
     */
    protected String localFilePath;

    protected String createLocalFilePath() {
        return TextTextureManager.localPath + getName() + ".zip";
    }

    public String getDownloadUrl() {
        return "/text_texture/" + getName() + ".zip";
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        // localFilePath stays null until setName is called.
        localFilePath = createLocalFilePath();
    }
}
