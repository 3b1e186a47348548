/*
 * Sends a report payload in the background. send drops calls with null data, no option set, or a
 * failed sample, then queues a task. The task builds a request config from the global option and
 * posts the payload bytes with the tag as the request-id header.
 */
package com.vivo.mobilead.antifraud.report.sender;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.net.HttpRequest;
import com.vivo.mobilead.antifraud.net.RequestConfig;
import com.vivo.mobilead.antifraud.report.config.ReportConfig;
import com.vivo.mobilead.antifraud.thread.ThreadTask;

import java.util.Collections;

public final class ReportSender {

    private static final ReportSender INSTANCE = new ReportSender();

    public static ReportSender getInstance() {
        return INSTANCE;
    }

    public void send(final String data, final String tag) {
        // Sampling happens on the caller's thread before any task is created, so dropped reports
        // never reach the thread manager.
        if (data == null || VivoAntiFraud.option == null || !ReportConfig.getInstance().sampleLog()) {
            return;
        }
        // Async task on handler 2, using ThreadTask's defaults: not at the front, no delay, no
        // removal.
        new ThreadTask(true, 2) {
            @Override
            public void run() {
                // Headers come from the option as it stands when the task runs, not when send was
                // called.
                VivoAntiFraud.VivoOption option = VivoAntiFraud.option;
                RequestConfig config = RequestConfig.create(option.getAppId(), option.getSdkName(), option.getBuildType());
                new HttpRequest().setConfig(config).send(data.getBytes(), false,
                        Collections.singletonMap(HttpRequest.HEADER_REQUEST_ID, tag), null);
            }
        }.start();
    }
}
