/*
 * Holds the data for one music item as a WBRes resource: name, author, total length, local or
 * asset source path, a start and end time, download state and width values. Apart from
 * getMusicTime, clone and getIconBitmap, every member is a plain getter or setter with no checks,
 * so values such as progress or times are stored exactly as given. clone builds a partial copy,
 * and getIconBitmap picks a loader from the inherited icon fields and AppGlobals.ready.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import bitmap.BitmapLoader;

import java.io.Serializable;

import mobi.alriro.lib.resource.WBRes;

import player.AppGlobals;

/**
 * {@link WBRes} 的子类 标签 音乐
 */


public class MusicRes extends WBRes implements Serializable {

    private String musicName; //音乐名称
    private boolean isFinsh; //是否下载完成
    private boolean isDownloadIng;//是否正在下载
    private int downloadProgress; //下载进度
    private String urLPath; //下载的音乐网址
    private String ImgURL;
    private String musicId;
    private String musicNativePath;
    /**
     * Together with endTime this marks the chosen span that getMusicTime subtracts; no setter
     * checks that start comes before end.
     */
    private long startTime;
    private long endTime;
    private String musicAssetsPath;
    private String musicType;
    private float musicWidth;
    private float mValidWidthScale;
    private String musicAuthor;
    /**
     * Stored apart from musicTotalTimeMMSS; nothing here derives the text form from this number,
     * so callers set both.
     */
    private long musicTotalTime;
    private String musicTotalTimeMMSS;


    public String getMusicAuthor() {
        return musicAuthor;
    }

    public void setMusicAuthor(String musicAuthor) {
        this.musicAuthor = musicAuthor;
    }

    public long getMusicTotalTime() {
        return musicTotalTime;
    }

    public void setMusicTotalTime(long musicTotalTime) {
        this.musicTotalTime = musicTotalTime;
    }

    public float getMusicWidth() {
        return musicWidth;
    }

    public void setMusicWidth(float musicWidth) {
        this.musicWidth = musicWidth;
    }

    public float getmValidWidthScale() {
        return mValidWidthScale;
    }

    public void setmValidWidthScale(float mValidWidthScale) {
        this.mValidWidthScale = mValidWidthScale;
    }

    public String getMusicNativePath() {
        return musicNativePath;
    }

    public void setMusicNativePath(String musicNativePath) {
        this.musicNativePath = musicNativePath;
    }

    public String getMusicType() {
        return musicType;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    public String getMusicTotalTimeMMSS() {
        return musicTotalTimeMMSS;
    }

    public void setMusicTotalTimeMMSS(String musicTotalTimeMMSS) {
        this.musicTotalTimeMMSS = musicTotalTimeMMSS;
    }

    @Override
    public MusicRes clone() throws CloneNotSupportedException {
        // Builds the copy with the no-argument constructor rather than super.clone(), so only the
        // eight fields assigned below carry over. ImgURL, musicId, urLPath, download state,
        // widths, musicTotalTimeMMSS and every field inherited from WBRes keep their defaults in
        // the copy. CloneNotSupportedException is declared but never thrown here.
        MusicRes musicRes =new MusicRes();
        musicRes.musicName=musicName;
        musicRes.musicAuthor=musicAuthor;
        musicRes.musicTotalTime=musicTotalTime;
        musicRes.musicNativePath=musicNativePath;
        musicRes.startTime=startTime;
        musicRes.endTime=endTime;
        musicRes.musicAssetsPath=musicAssetsPath;
        musicRes.musicType=musicType;
        return musicRes;
    }

    public String getImgURL() {
        return ImgURL;
    }

    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
    }


    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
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
     * Start 2000 and end 5000 give 3000; an end before the start gives a negative length.
     */
    public long getMusicTime(){
        return endTime-startTime;
    }
    public String getMusicAssetsPath() {
        return musicAssetsPath;
    }

    public void setMusicAssetsPath(String musicAssetsPath) {
        this.musicAssetsPath = musicAssetsPath;
    }

    public boolean isDownloadIng() {
        return isDownloadIng;
    }

    public void setDownloadIng(boolean downloadIng) {
        isDownloadIng = downloadIng;
    }


    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public boolean isFinsh() {
        return isFinsh;
    }

    public void setFinsh(boolean finsh) {
        isFinsh = finsh;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }


    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getUrLPath() {
        return urLPath;
    }

    public void setUrLPath(String urLPath) {
        this.urLPath = urLPath;
    }


    @Override
    public Bitmap getIconBitmap()  {
        // A null file name together with the -1 id means there is no icon, so null is returned
        // before iconType is looked at.
        if(iconFileName == null && iconID == -1) return null;

        // RES icons are loaded by resource id, ASSERT icons by asset file name.
        if(iconType == LocationType.RES) {
            return BitmapLoader.loadBitmap(getResources(), iconID);
        }else if(iconType == LocationType.ASSERT) {
            Bitmap bmp;
            // While AppGlobals.ready is set the asset icon goes through the sampled loader with
            // argument 2; otherwise the plain loader reads it.
            if(AppGlobals.ready){
                bmp = BitmapLoader.getSampledAssetBitmap(getResources(), iconFileName, 2);
            }else {
                bmp = BitmapLoader.loadBitmap(getResources(), iconFileName);
            }
            return bmp;
        }

        // Any other location type yields null.
        return null;
    }






}
