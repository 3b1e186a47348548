/*
 * Keeps ad download storage bounded and maps download URLs to local files. Two cleanup routines
 * query every task from the download manager and cancel tasks beyond the last five in query order,
 * deleting their files; one of the two also does this for tasks older than two days. Both then
 * sweep a cache directory, cutting each of two file groups toward five while sparing the files of
 * tasks still kept. getFileName and getFilePath derive the stored name from the URL, and
 * queryTask, isDownload and deleteFile build on them.
 */
package com.vivo.mobilead.download;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.mobilead.manager.VivoAdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadUtil {
    final static public String AD_DOWNLOAD = null;

    /**
     * Age limit in milliseconds: 172800000 = 48 × 60 × 60 × 1000, so a task untouched for more
     * than two days counts as expired.
     */
    private static final long SAVE_TIME = 172800000L;

    /**
     * Cancels expired tasks, trims the task list to five, then prunes the cache directory; any
     * exception stops the remaining steps silently.
     */
    public static void deleteDownloadTask() {
        try {
            // Collects file names of tasks that survive, so the directory sweep below does not
            // delete their files.
            List<String> iDeleteList = new ArrayList<String>();
            List<DownloadInfo> downloadlist = DownloadManager.getInstance().queryDownloads(null, null, null);
            if(downloadlist != null && downloadlist.size()>0){
                for (DownloadInfo i : downloadlist) {
                    // Compares now against the task's last modification time; a task exactly two
                    // days old is still kept.
                    if(System.currentTimeMillis() - i.getLastMod() > SAVE_TIME) {
                        DownloadManager.getInstance().cancel(i.getId());
                        deleteFilePath(i.getFileName());
                        // Also deletes the path formed by appending a decoded string to the task's
                        // file name.
                        deleteFilePath(i.getFileName() + StringDecoder.decode(new byte[]{}, 178));
                    } else {
                        iDeleteList.add(i.getFileName());
                    }
                }

                // keep at most 5 tasks, removing from the front of the list
                while (downloadlist.size() > 5) {
                    // Expired tasks stay in downloadlist, so they still count toward the five;
                    // with 8 tasks, the three at the front are removed here and their names
                    // dropped from the kept list.
                    DownloadInfo i = downloadlist.remove(0);
                    DownloadManager.getInstance().cancel(i.getId());
                    deleteFilePath(i.getFileName());
                    deleteFilePath(i.getFileName() + ByteXorDecoder.decode(new byte[]{}, 95));
                    iDeleteList.remove(i.getFileName());
                }
            }

            Context context = VivoAdHelper.from().getContext();
            if(context != null) {
                String dirPath = context.getCacheDir() + StringDecoder.decode(new byte[]{}, 129);
                // Below API 24 the directory moves to external storage; if that lookup throws, the
                // cache-dir path stays.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    try {
                        dirPath = Environment.getExternalStorageDirectory().getPath() + ByteXorDecoder.decode(new byte[]{}, 107) + ByteXorDecoder.decode(new byte[]{}, 193);
                    } catch (Exception e) {
                    }
                }
                File targetFile = new File(dirPath);
                File[] list = targetFile.listFiles();
                List<String> apkList = new ArrayList<>();
                List<String> h5List = new ArrayList<>();
                if(list != null && list.length > 0) {
                    for(File f : list) {
                        String path = f.getPath();
                        if(!TextUtils.isEmpty(path)) {
                            // Entries are split by whether the path ends with a decoded string;
                            // everything else, including subdirectories, goes to h5List.
                            final boolean isApk = path.endsWith(StringDecoder.decode(new byte[]{}, 129));
                            if(isApk) {
                                apkList.add(path);
                            } else {
                                h5List.add(path);
                            }
                        }
                    }
                    int apkSize = apkList.size();
                    // Runs while the group has more than five entries, for at most apkSize - 1
                    // passes, each looking only at the head entry; 8 files with none kept lose the
                    // first three.
                    for(int i = 1; apkList.size() > 5 && i < apkSize; i++) {
                        // The head path has a decoded string removed before the kept-list check
                        // and the delete.
                        String apkPath = (apkList.get(0)).replace(StringDecoder.decode(new byte[]{}, 161),"");
                        if(!iDeleteList.contains(apkPath)) {
                            new File(apkPath).delete();
                            apkList.remove(apkPath);
                        }
                    }
                    int h5Size = h5List.size();
                    // Same head-first trimming for the other group, using the path as it is.
                    for(int i = 1; h5List.size() > 5 && i < h5Size; i++) {
                        String h5Path = h5List.get(0);
                        if(!iDeleteList.contains(h5Path)) {
                            new File(h5Path).delete();
                            h5List.remove(h5Path);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Asks the manager to pause every task it returns; failures are ignored.
     */
    public static void pauseTask() {
        try {
            List<DownloadInfo> downloadlist = DownloadManager.getInstance().queryDownloads(null, null, null);
            if (downloadlist != null && downloadlist.size() > 0) {
                Iterator<DownloadInfo> it = downloadlist.iterator();
                while (it.hasNext()) {
                    DownloadInfo i = it.next();
                    DownloadManager.getInstance().pause(i.getId());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the id of the first task found for the title whose hint equals the URL-derived file
     * name, alone or with a decoded string appended; returns -1 for an empty title, no match or
     * any exception.
     */
    public static long queryTask(String title, String url) {
        if(TextUtils.isEmpty(title)) return -1L;
        try {
            List<DownloadInfo> downloadlist = DownloadManager.getInstance().queryDownloads(null, new String[]{title}, null);
            if (downloadlist != null && downloadlist.size() > 0) {
                Iterator<DownloadInfo> it = downloadlist.iterator();
                while (it.hasNext()) {
                    DownloadInfo i = it.next();
                    if (getFileName(url).equals(i.getHint()) || (getFileName(url) + ByteXorDecoder.decode(new byte[]{}, 61)).equals(i.getHint())) {
                        return i.getId();
                    }
                }
            }
        } catch (Exception e) {
        }
        return -1L;
    }

    /**
     * Same as deleteDownloadTask without the age test: every queried task's file is protected
     * unless the five-task limit trims it.
     */
    public static void removeOldTask() {
        try {
            List<String> iDeleteList = new ArrayList<String>();
            List<DownloadInfo> downloadlist = DownloadManager.getInstance().queryDownloads(null, null, null);
            if(downloadlist != null && downloadlist.size()>0){
                for (DownloadInfo i : downloadlist) {
                    iDeleteList.add(i.getFileName());
                }

                // keep at most 5 tasks, removing from the front of the list
                while (downloadlist.size() > 5) {
                    DownloadInfo i = downloadlist.remove(0);
                    DownloadManager.getInstance().cancel(i.getId());
                    deleteFilePath(i.getFileName());
                    deleteFilePath(i.getFileName() + ByteXorDecoder.decode(new byte[]{}, 136));
                    iDeleteList.remove(i.getFileName());
                }
            }

            Context context = VivoAdHelper.from().getContext();
            if(context != null) {
                String dirPath = context.getCacheDir() + StringDecoder.decode(new byte[]{}, 114);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    try {
                        dirPath = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode(new byte[]{}, 103) + ByteXorDecoder.decode(new byte[]{}, 217);
                    } catch (Exception e) {
                    }
                }
                File targetFile = new File(dirPath);
                File[] list = targetFile.listFiles();
                List<String> apkList = new ArrayList<>();
                List<String> h5List = new ArrayList<>();
                if(list != null && list.length > 0) {
                    for(File f : list) {
                        String path = f.getPath();
                        if(!TextUtils.isEmpty(path)) {
                            final boolean isApk = path.endsWith(StringDecoder.decode(new byte[]{}, 216));
                            if(isApk) {
                                apkList.add(path);
                            } else {
                                h5List.add(path);
                            }
                        }
                    }
                    int apkSize = apkList.size();
                    for(int i = 1; apkList.size() > 5 && i < apkSize; i++) {
                        String apkPath = (apkList.get(0)).replace(ByteXorDecoder.decode(new byte[]{}, 185),"");
                        if(!iDeleteList.contains(apkPath)) {
                            new File(apkPath).delete();
                            apkList.remove(apkPath);
                        }
                    }
                    int h5Size = h5List.size();
                    for(int i = 1; h5List.size() > 5 && i < h5Size; i++) {
                        String h5Path = h5List.get(0);
                        if(!iDeleteList.contains(h5Path)) {
                            new File(h5Path).delete();
                            h5List.remove(h5Path);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 返回以url的base64编码的文件名
     */
    public static String getFileName(String url) {
        // Fallback returned when encoding fails, for example when a null url makes getBytes throw.
        String name = ByteXorDecoder.decode(new byte[]{}, 52);
        try {
            // url.getBytes() uses the platform default charset; NO_WRAP keeps the Base64 text on
            // one line, so "ab" becomes "YWI=" before the decoded string is appended.
            name = new String(Base64.encode(url.getBytes(), Base64.NO_WRAP), StringDecoder.decode(new byte[]{}, 142));
            name = name + StringDecoder.decode(new byte[]{}, 28);
        } catch (Exception e){
        }
        return name;
    }

    /**
     * Returns an empty string for a null context or an empty URL; otherwise joins a base
     * directory, a decoded string and getFileName(url).
     */
    public static String getFilePath(Context context, String url){
        if(context == null || TextUtils.isEmpty(url)) {
            return "";
        }
        String path = context.getCacheDir() + StringDecoder.decode(new byte[]{}, 55) + getFileName(url);
        // Below API 24 the external storage path is used instead, keeping the cache-dir path if
        // that lookup throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                path = Environment.getExternalStorageDirectory().getPath() + ByteXorDecoder.decode(new byte[]{}, 250) + StringDecoder.decode(new byte[]{}, 198) + getFileName(url);
            } catch (Exception e) {

            }
        }
        return path;
    }

    public static boolean isDownload(Context context, final String url, final long totalSize){
        if(context == null || TextUtils.isEmpty(url)) return false;
        String path = getFilePath(context,url);
        File targetFile = new File(path);
        // Size is compared in kilobytes (length / 1024, truncated), so totalSize must be in KB
        // too; a missing file gives length 0.
        final long fileSize = targetFile.length()/1024;
        // Accepts sizes strictly within 10 KB of totalSize: for totalSize 2000, sizes from 1991 to
        // 2009 KB count as downloaded.
        boolean downFlag = targetFile.exists() && fileSize>totalSize - 10 && fileSize < totalSize + 10;
        return downFlag;
    }

    public static void deleteFile(String url) {
        if(TextUtils.isEmpty(url)) return;
        try {
            // Uses the helper's context; if it is null, getFilePath returns an empty path and the
            // delete does nothing.
            String path = getFilePath(VivoAdHelper.from().getContext(), url);
            new File(path).delete();
        } catch (Exception e) {

        }
    }

    public static void deleteFilePath(String path) {
        // Skips null or empty paths; a failed delete is ignored.
        if(TextUtils.isEmpty(path)) return;
        try {
            new File(path).delete();
        } catch (Exception e) {

        }
    }

}
