/*
 * Holds one music track's metadata, its selected play range, download status, remote links and
 * timeline width as a serializable WBRes. Nearly every member simply stores or returns a value set
 * by callers. getMusicTime derives the range length from startTime and endTime. getIconBitmap
 * loads the icon from app resources or assets. clone builds a new instance that carries over only
 * part of the state.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import app.AppContextHolder;

import java.io.Serializable;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBRes;

/**
 * 音乐资源
 */
public class MusicRes extends WBRes implements Serializable {
    private String musicId;
    private String musicName;
    private String musicAuthor;
    private long musicTotalTime;
    /**
     * Bounds of the selected part of the track. getMusicTime subtracts them without checking their
     * order, so a reversed pair gives a negative length.
     */
    private long startTime, endTime;
    private String musicNativePath;
    private String musicAssetsPath;
    private String musicType;

    /**
     * Only stored and returned here; this class never derives it from the track's duration.
     */
    private float musicWidth;
    /**
     * Only stored and returned here; nothing in this class relates it to musicWidth.
     */
    private float mValidWidthScale;

    private String ImgURL;// 缩略图的URL
    private String urLPath;// mp3的URL
    private String source;
    /**
     * Display text stored as given; it is not computed from musicTotalTime, so the two can
     * disagree if only one is set.
     */
    private String musicTotalTimeMMSS;// 時長 mm:ss
    private String licenseUrl;// 版權地址
    private String license;// 版權
    /**
     * isFinsh, isDownloadIng, downloadProgress and isExistMusic are independent flags set by
     * callers, and nothing here keeps them consistent with each other.
     */
    private boolean isFinsh;// 是否下载完毕
    private boolean isDownloadIng;// 是否正在下载
    private int downloadProgress;// 下载进度
    private boolean isExistMusic;// 音乐是否存在本地

    public float getMusicWidth() {
        return musicWidth;
    }
    public float getmValidWidthScale() {
        return mValidWidthScale;
    }
    public boolean isExistMusic() {
        return isExistMusic;
    }

    public void setExistMusic(boolean existMusic) {
        isExistMusic = existMusic;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isFinsh() {
        return isFinsh;
    }

    public void setFinsh(boolean finsh) {
        isFinsh = finsh;
    }

    public boolean isDownloadIng() {
        return isDownloadIng;
    }

    public void setDownloadIng(boolean downloadIng) {
        isDownloadIng = downloadIng;
    }

    public String getImgURL() {
        return ImgURL;
    }

    public String getUrLPath() {
        return urLPath;
    }

    public String getSource() {
        return source;
    }

    public String getMusicTotalTimeMMSS() {
        return musicTotalTimeMMSS;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getLicense() {
        return license;
    }

    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
    }

    public void setUrLPath(String urLPath) {
        this.urLPath = urLPath;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMusicTotalTimeMMSS(String totalTimeMMSS) {
        this.musicTotalTimeMMSS = totalTimeMMSS;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setMusicWidth(float width) {
        this.musicWidth = width;
    }

    public void setmValidWidthScale(float mValidWidthScale) {
        this.mValidWidthScale = mValidWidthScale;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String id) {
        this.musicId = id;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicAuthor() {
        return musicAuthor;
    }

    public void setMusicAuthor(String musicAuthor) {
        this.musicAuthor = musicAuthor;
    }

    public long getMusicTotalTime() {
        return musicTotalTime;
    }

    public void setMusicTotalTime(long musicTime) {
        this.musicTotalTime = musicTime;
    }

    public String getMusicNativePath() {
        return musicNativePath;
    }

    public void setMusicNativePath(String musicNativePath) {
        this.musicNativePath = musicNativePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Length of the selected range in the same unit as startTime and endTime. For example,
     * startTime 2000 and endTime 9000 give 7000.
     */
    public long getMusicTime() {
        return endTime - startTime;
    }

    public String getMusicAssetsPath() {
        return musicAssetsPath;
    }

    public void setMusicAssetsPath(String assetsPath) {
        this.musicAssetsPath = assetsPath;
    }

    public String getMusicType() {
        return musicType;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    @Override
    public Bitmap getIconBitmap() {
        // An iconID of -1 marks "no resource id", so with no file name either there is no icon and
        // null is returned.
        if (iconFileName == null && iconID == -1) {
            return null;
        }
        // If iconType is neither RES nor ASSERT, bmp stays null and null is returned.
        Bitmap bmp = null;
        if (this.iconType == LocationType.RES) {
            bmp = BitmapUtils.loadRawBitmap(getResources(), iconID);
        } else if (this.iconType == LocationType.ASSERT) {
            // Only asset icons honour isSmallScreen, loaded with factor 2; resource icons
            // always use the raw loader.
            if (AppContextHolder.isSmallScreen) {
                bmp = BitmapUtils.loadSampledAssetBitmap(getResources(), iconFileName, 2);
            } else {
                bmp = BitmapUtils.loadAssetBitmap(getResources(), iconFileName);
            }
        }
        return bmp;
    }

    @Override
    public MusicRes clone() throws CloneNotSupportedException {
        MusicRes res = new MusicRes();
        res.musicName = this.musicName;
        res.musicAuthor = this.musicAuthor;
        res.musicTotalTime = this.musicTotalTime;
        res.musicNativePath = this.musicNativePath;
        res.startTime = this.startTime;
        res.endTime = this.endTime;
        res.musicAssetsPath = this.musicAssetsPath;
        res.musicType = this.musicType;
        return res;
    }
}
