/*
 * Runs a resumable HTTP file download as a WorkManager job and completes the job's future when the
 * transfer ends. startWork wraps runDownload in a CallbackToFutureAdapter future, and runDownload
 * reads the task parameters from the input data and passes them to download together with a
 * callback that fulfils or fails that future. download takes the length of a file already on disk
 * as its offset, sends an asynchronous OkHttp request carrying that offset, and streams the body
 * into a RandomAccessFile at that position. Progress, completion and failure are reported as
 * TaskInfo events on the default EventBus and, when requested, through NotificationHelper, while
 * onStopped cancels the in-flight call kept in a field.
 */
package app.download.task;

import app.assetloader.FileOpener;
import app.assetloader.SpUtils;
import app.assetloader.LogUtils;
import app.notification.NotificationHelper;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * The fields are shared between the setup code in download and the OkHttp callback thread, and the
 * values of file and bytesDownloaded set before the request decide where the body is written.
 */
public class DownloadWorker extends ListenableWorker {
    public OkHttpClient client;
    /**
     * Kept so that onStopped can cancel the request; it stays null until download enqueues it.
     */
    public Call call;
    /**
     * Opened before the request when the target already exists, otherwise created in onResponse,
     * and closed in the finally block after streaming.
     */
    public RandomAccessFile file;
    /**
     * Offset to resume from: the existing file's length, or 0 for a new file, and reset to 0 on a
     * 200 response.
     */
    public long bytesDownloaded ;
    /**
     * Highest percentage already reported; it starts at 0, so an update is published only when
     * progress rises above it.
     */
    public int lastProgress ;

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds the callback that settles the worker's future: onFailure completes it exceptionally
     * with the IOException and onResponse marks the work as successful, so the future stays
     * pending while download is still streaming.
     */
    private Object runDownload(CallbackToFutureAdapter.Completer<Result> completer) {
        // Tạo Callback để cập nhật kết quả khi tải xong
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                completer.setException(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                completer.set(Result.success());
            }
        };

        // Defaults apply when a key is absent: notifications off, both notification ids 1, task id
        // -1 and open-after-download on, while the string values come back null.
        Data inputData = getInputData();
        // Lấy dữ liệu đầu vào từ InputData
        String fileUrl = inputData.getString(ByteXorDecoder.decode(new byte[] {}, 128));
        String savePath = inputData.getString(ByteXorDecoder.decode(new byte[] {}, 235));
        boolean showNotification = inputData.getBoolean(ByteXorDecoder.decode(new byte[] {}, 1), false);
        int progressNotificationId = inputData.getInt(StringDecoder.decode(new byte[] {}, 33), 1);
        int compeletedNotificationId = inputData.getInt(ByteXorDecoder.decode(new byte[] {}, 121), 1);
        long taskId = inputData.getLong(StringDecoder.decode(new byte[] {}, 7), -1);
        boolean isOpenAfterDownloaded = inputData.getBoolean(StringDecoder.decode(new byte[] {}, 13), true);
        String title = inputData.getString(StringDecoder.decode(new byte[] {}, 199));
        String message = inputData.getString(StringDecoder.decode(new byte[] {}, 142));
        // Gọi phương thức download
        download(fileUrl, savePath,taskId ,title ,message, showNotification,isOpenAfterDownloaded ,progressNotificationId ,compeletedNotificationId, callback);
        // Trả về callback (ở đây không sử dụng giá trị trả về)
        return callback;
    }

    /**
     * The offset found here is sent in a request header and then used both as the write position
     * and as the base of the progress percentage. The request is enqueued, so this method returns
     * at once and every result reaches callback later from the OkHttp thread.
     */
    public void download(String fileUrl, String savePath,long taskId ,String title ,String message ,boolean showNotification,boolean isOpenAfterDownloaded ,int progressNotificationId, int compeletedNotificationId, Callback callback) {
        // Tệp tạm chứa dữ liệu đang tải
        File directory = new File(savePath + StringDecoder.decode(new byte[] {}, 107));
        String log = StringDecoder.decode(new byte[] {}, 116) +directory.getPath();
        LogUtils.debugDetail(ByteXorDecoder.decode(new byte[] {}, 218) , log);

        // Kiểm tra nếu tệp đã tồn tại, lấy kích thước của tệp cũ để tiếp tục tải xuống
        if (directory.exists() && !directory.isDirectory()) {
            try {
                file = new RandomAccessFile(directory, StringDecoder.decode(new byte[] {}, 106));
                bytesDownloaded = file.length();
            } catch (FileNotFoundException e) {
                callback.onFailure(null, e);
            } catch (IOException e) {
                callback.onFailure(null, e);
            }
        } else {
            bytesDownloaded = 0;
        }

        String log1 = StringDecoder.decode(new byte[] {}, 175)+ bytesDownloaded;
        LogUtils.debugTagged(StringDecoder.decode(new byte[] {}, 251) , log1);

        // Tạo OkHttpClient và Request để tải xuống
        client = new OkHttpClient();
        // The offset is concatenated into a header value, so a resumed request differs from a
        // fresh one only in that number.
        Request request = new Request.Builder()
                .url(fileUrl)
                .header(ByteXorDecoder.decode(new byte[] {}, 137), ByteXorDecoder.decode(new byte[] {}, 20) + bytesDownloaded + StringDecoder.decode(new byte[] {}, 243))
                .build();

        // Thực hiện request và xử lý kết quả tải xuống.
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Each failure path posts a TaskInfo with state 3, carrying the task id cast to
                // int and the error message, before calling callback.
                postEvent(new TaskInfo(taskId , 3 ,(int) taskId , e.getMessage()));
                callback.onFailure(call,e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                LogUtils.debugDetail(StringDecoder.decode(new byte[] {}, 129), StringDecoder.decode(new byte[] {}, 127) + code);
                // 206 is a partial-content reply and 200 a full body; after a 200 the offset is
                // set to 0, so the file is rewritten from its start.
                if (code == 206 || code == 200) {
                    if (code == 200) {
                        bytesDownloaded = 0;
                    }
                    int progress ;
                    byte[] buffer = null;
                    InputStream inputStream = null;
                    // Each loop pass writes at most 2048 bytes.
                    buffer = new byte[2048];
                    try {
                        // contentLength covers only this response body, so the full size is
                        // fileSize plus the bytes already on disk; OkHttp gives -1 when the length
                        // is unknown.
                        long fileSize = response.body().contentLength();
                        LogUtils.debugDetail(ByteXorDecoder.decode(new byte[] {}, 136), StringDecoder.decode(new byte[] {}, 171) + fileSize);

                        // Hiển thị thông báo và sự kiện tiến trình tải xuống
                        showNotification(showNotification ,title,message, progressNotificationId ,compeletedNotificationId,fileUrl) ;

                        // Initial event with state 0, for example 500 bytes on disk and a
                        // 1500-byte body give 500 / 2000 * 100 = 25, and after a 200 it is 0.
                        postEvent(new TaskInfo(taskId, 0,0,(int) (getBytesDownloaded()*1.0f/(fileSize + getBytesDownloaded())*100)));
                        inputStream = response.body().byteStream();

                        // Still null when no earlier file existed, so the target is opened here at
                        // the same path.
                        if (file == null) {
                            file = new RandomAccessFile(directory, StringDecoder.decode(new byte[] {}, 221))  ;
                        }
                        long downloaded = getBytesDownloaded();
                        long total = fileSize + getBytesDownloaded();
                        // Seeking to the offset places the new bytes after the kept prefix; with
                        // offset 0 writing starts over any old content.
                        file.seek(getBytesDownloaded());

                        // Đọc dữ liệu từ inputStream và ghi vào tệp cục bộ
                        int read;
                        while ((read = inputStream.read(buffer)) != -1) {
                            downloaded += read;
                            file.write(buffer, 0, read);
                            // For example, with total 10000 and downloaded at 500, a 2048-byte
                            // read gives 2548 / 10000 * 100 = 25.48, which the int cast truncates
                            // to 25.
                            progress = (int) ((downloaded * 1.0f / total) * 100) ;

                            // Kiểm tra tiến trình thay đổi để cập nhật thông báo và sự kiện
                            if (progress>getLastProgress()){
                                setLastProgress(progress);
                                // The file pointer equals the starting offset plus the bytes
                                // written in this response, and it is sent with state 1.
                                long pos = file.getFilePointer();
                                LogUtils.debugDetail(ByteXorDecoder.decode(new byte[] {}, 41), ByteXorDecoder.decode(new byte[] {}, 158) + progress);
                                LogUtils.debugDetail(ByteXorDecoder.decode(new byte[] {}, 7), ByteXorDecoder.decode(new byte[] {}, 49) + pos );

                                // Updates the progress notification when notifications are
                                // enabled, passing fileUrl as its message.
                                cancelNotification(progress, fileUrl,showNotification);
                                postEvent(new TaskInfo(taskId, 1,progress,pos));
                            }
                        }

                        // Runs only after the whole body has been read, so the completion
                        // notification, the stored entry and the optional open all happen before
                        // the state 2 event and before the work future is completed.
                        fileFinishUpdate(directory.getPath(), fileUrl,showNotification,isOpenAfterDownloaded );
                        postEvent(new TaskInfo(taskId, 2,directory.getPath()));
                        callback.onResponse(call, response);
                    } catch (IOException e) {
                        postEvent(new TaskInfo(taskId , 3 ,(int) taskId , e.getMessage()));
                        callback.onFailure(call, e);
                    } finally {
                        // Both the stream and the file are closed whatever the outcome, and close
                        // errors are dropped so they cannot replace the result already given to
                        // callback.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (file != null) {
                                file.close();
                            }
                        } catch (IOException e) {
                            // Bỏ qua lỗi khi đóng luồng
                        }
                    }
                } else {
                    // Any other status becomes an IOException carrying the response message, is
                    // reported with state 3 and fails the work future through callback.
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        String responseBodyString = ByteXorDecoder.decode(new byte[] {}, 75) + responseBody.toString();
                        LogUtils.debugDetail(ByteXorDecoder.decode(new byte[] {}, 175), responseBodyString);
                    }
                    IOException e = new IOException(response.message());
                    postEvent(new TaskInfo(taskId , 3 ,(int) taskId , e.getMessage()));
                    callback.onFailure(call, e);
                }
            }
        });
    }

    // Phương thức cập nhật Notification khi tiến trình thay đổi
    public final void cancelNotification(int progress,String  message , boolean showNotification) {
        // Does nothing when notifications are off; otherwise it forwards the percentage to the
        // shared NotificationHelper instance taken from the application context.
        if (showNotification) {
            NotificationHelper notificationHelper = NotificationHelper.getInstance(getApplicationContext());
            notificationHelper.updateProgress(progress,  message) ;
        }
    }

    // Phương thức hiển thị thông báo tải xuống
    public final void showNotification(boolean showNotification ,String  title,String  message , int progressNotificationId , int compeletedNotificationId,String url) {
        // Called once per accepted response before streaming starts, passing the title, message,
        // url and both notification ids to NotificationHelper.
        if (showNotification) {
            NotificationHelper notificationHelper = NotificationHelper.getInstance(getApplicationContext());
            notificationHelper.showNotification(title,message, url,progressNotificationId , compeletedNotificationId);
        }
    }



    // Ghi đè phương thức onStopped để hủy tải xuống khi work bị dừng
    @Override
    @SuppressLint("RestrictedApi")
    public void onStopped() {
        super.onStopped();
        LogUtils.debugDetail(ByteXorDecoder.decode(new byte[] {}, 179), StringDecoder.decode(new byte[] {}, 177));
        // Hủy tải xuống nếu work bị dừng
        if (call != null) {
            // Cancelling an enqueued or running OkHttp call makes it end with an IOException,
            // which the handlers in download report as a failure.
            call.cancel();
        }
    }

    // Phương thức chạy khi hoàn thành tải xuống và cập nhật thông báo
    public final void fileFinishUpdate(String path, String  message,boolean showNotification, boolean isOpenAfterDownloaded ) {
        // This local File shadows the RandomAccessFile field of the same name.
        File file = new File(path);
        // Cập nhật thông báo khi tải xuống hoàn thành
        if (showNotification) {
            NotificationHelper notificationHelper = NotificationHelper.getInstance(getApplicationContext());
            notificationHelper.onDownloadComplete(file, message);
        }

        SpUtils.putString(ByteXorDecoder.decode(new byte[] {}, 100) , message , path );
        if (isOpenAfterDownloaded){
            FileOpener.openFile(getApplicationContext(), file);
        }
    }

    // Phương thức lấy kích thước tải xuống đã hoàn thành
    private long getBytesDownloaded() {
        return bytesDownloaded;
    }

    // Phương thức lấy tiến trình cuối cùng đã cập nhật
    private int getLastProgress() {
        return lastProgress;
    }
    // Phương thức cập nhật tiến trình cuối cùng
    private int setLastProgress(int p) {
        // Assigns and returns the new value, and the caller ignores the return.
        return lastProgress = p  ;
    }

    public void postEvent (TaskInfo taskInfo){
        // Every call in this class comes from an OkHttp callback, so events are posted from that
        // thread and not from the worker's thread.
        EventBus.getDefault().post(taskInfo) ;
    }

    // Ghi đè phương thức startWork để bắt đầu công việc tải xuống
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // getFuture calls runDownload at once with the completer; the returned future completes
        // only when the download callback sets it, and the object runDownload returns serves only
        // as the future's debug tag.
        return CallbackToFutureAdapter.getFuture(completer -> runDownload(completer));
    }
}
