/*
 * Lists the videos in the external MediaStore video table as VideoItemInfo objects sorted newest
 * first by DATE_TAKEN. It also deletes a video file and asks the media scanner to rescan its path.
 * getList returns null when there is no context, no cursor or no rows. If a row throws, the error
 * is printed, the cursor is closed, and the items read so far are still sorted and returned.
 */
package mobi.alriro.ffplayerlib.core;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.mycollage.iteminfo.VideoItemInfo;

/**
 * 获取视频库信息
 */

public class VideoInfoProvider {

    private Context context;

    public VideoInfoProvider(Context context) {
        this.context = context;

    }

    public List<VideoItemInfo> getList() {
        return getList(null);
    }

    /**
     * sortby is passed as the query's selection (a WHERE clause), not its sort order; null selects
     * every row.
     */
    public List<VideoItemInfo> getList(String sortby) {

        List<VideoItemInfo> ret = null;
        if (null != context) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, sortby, null, null);
                if (cursor != null) {
                    ret = new ArrayList<>();
                    // The cursor is moved to the first row before the count check, so the do-while
                    // below reads a valid row when the count is not zero.
                    cursor.moveToFirst();
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        return null;
                    }
                    do {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        String addTime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                        // Duration is read as an int and then widened to long.
                        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

                        VideoItemInfo data = new VideoItemInfo(id, title, album, artist,
                                displayName, mimeType, path, fileSize, duration);
                        // The name is the text after the last '/': "/sdcard/DCIM/a.mp4" gives
                        // "a.mp4", and a path with no slash gives the whole path, since -1 + 1 is
                        // 0.
                        data.setName(path.substring(path.lastIndexOf("/") + 1, path.length()));

                        data.setAddedTime(addTime);
                        data.setVideo(true);
                        // Only rows whose MIME type contains "video/" are kept; a null MIME type
                        // throws and ends the loop through the catch.
                        if (mimeType.contains("video/")) {
                            ret.add(data);
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        if (null != ret) {
            SortComparator sort = new SortComparator();
            try {
                // A DATE_TAKEN that is not numeric makes Long.valueOf throw inside the comparator;
                // the error is printed and the list is returned without a full sort.
                Collections.sort(ret, sort);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * Returns true only if the file existed and was deleted. The scan broadcast is sent in every
     * case, so the media library can drop or refresh the entry.
     */
    public boolean deleteVideoItemInfo(VideoItemInfo choiceItem) {
        boolean flag = false;
        File file = new File(choiceItem.getPath());
        if (file.exists()) {
            flag = file.delete();
        }

        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri fileUri = Uri.fromFile(file);
        scanIntent.setData(fileUri);
        context.sendBroadcast(scanIntent);

        return flag;
    }

    private class SortComparator implements Comparator<VideoItemInfo> {

        @Override
        public int compare(VideoItemInfo info1, VideoItemInfo info2) {
            String addTime1 = info1.getAddedTime();
            String addTime2 = info2.getAddedTime();
            long time1 = 0;
            long time2 = 0;
            if (null != addTime1 && null != addTime2) {
                time1 = Long.valueOf(addTime1);
                time2 = Long.valueOf(addTime2);
            }

            if (time1 > time2) {
                return -1;
            } else if (time1 < time2) {
                return 1;
            }
            return 0;
        }

    }
}
