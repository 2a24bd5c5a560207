package com.cynovio.android.push.analytics.internal;

import android.content.Context;
import android.net.NetworkInfo;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.util.BlockingObjectQueue;
import com.cynovio.android.push.analytics.util.QueueFile;
import com.cynovio.android.push.concurrent.NamedThreadPool;

import com.cynovio.android.network.NetworkCallback;
import com.cynovio.android.network.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * 이벤트 데이터 전송을 수행한다.<br>
 * 이벤트 데이터를 파일 기반 큐에 저장한 뒤 네트워크가 연결되어 있는 동안 순차적으로 전송한다.<br>
 * 전송에 실패한 이벤트 데이터는 큐에 남아 재전송된다.
 */
public class AnalyticsQueue {
    private static final String TAG = "AnalyticsQueue";

    private static final String QUEUE_DIR = "cynovio/push/analytics-queue";
    /**
     * Size in bytes handed to QueueFile: 20480 = 20 KiB.
     */
    private static final int QUEUE_SIZE_BYTES = 20480;
    private static AnalyticsQueue INSTANCE;

    private final BlockingObjectQueue<AnalyticsEvent> queue;
    private final Executor executor = new NamedThreadPool("push-analytics").getExecutor();

    @Nullable
    private QueueWorker worker;

    private AnalyticsQueue(@NonNull Context context) throws IOException {
        // Stored under internal app storage, so queued events survive process restarts.
        File queueDir = new File(context.getFilesDir(), QUEUE_DIR);
        QueueFile queueFile = new QueueFile(queueDir, QUEUE_SIZE_BYTES, true);

        queue = new BlockingObjectQueue<>(queueFile, new AnalyticsEventSerializer());

        // The application context is used for the worker and the network callback, so the
        // singleton never holds an Activity.
        final Context appContext = context.getApplicationContext();

        // 네트워크가 연결되어 있지 않은 경우에 실패한 이벤트 데이터 전송을 위한 작업을 수행하지 않는다.
        if (NetworkUtils.isConnected(appContext)) {
            startWorker(appContext);
        }

        // 네트워크 연결이 끊어진 경우 실패한 이벤트 데이터 전송을 위한 작업을 정지한다.
        // 네트워크 연결이 다시 되었을 경우에는 재시작한다.
        NetworkUtils.registerCallback(appContext, new NetworkCallback() {
            @Override
            public void onNetworkChanged(NetworkInfo networkInfo) {
                if (networkInfo != null && networkInfo.isConnected()) {
                    startWorker(appContext);
                } else {
                    stopWorker();
                }
            }
        });
    }

    /**
     * 이벤트 데이터 전송 객체 인스턴스를 생성해 반환한다.
     *
     * @return 이벤트 데이터 전송 객체 인스턴스
     * @throws IOException 큐 파일 생성에 실패한 경우
     */
    public static synchronized AnalyticsQueue getInstance(@NonNull Context context) throws IOException {
        // If the constructor throws, INSTANCE stays null and the next call tries again.
        if (INSTANCE == null) {
            INSTANCE = new AnalyticsQueue(context);
        }

        return INSTANCE;
    }

    private void stopWorker() {
        synchronized (this) {
            if (worker != null) {
                worker.cancel();
                worker = null;
            }
        }
    }

    private void startWorker(@NonNull Context context) {
        synchronized (this) {
            // A new worker starts only when there is none, or the previous one has ended or been
            // interrupted. This keeps two workers from sending the same head entry.
            if (worker == null || !worker.isRunning()) {
                worker = new QueueWorker(context);
                worker.start();
            }
        }
    }

    /**
     * 이벤트 데이터를 전송 큐에 추가한다.
     *
     * @param event 이벤트 데이터
     */
    @AnyThread
    public void enqueue(@NonNull final AnalyticsEvent event) {
        // Events are validated again here. put runs on the executor so callers never wait on file
        // I/O or a blocking queue.
        if (!event.isValid()) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    queue.put(event);
                } catch (InterruptedException e) {
                    Logger2.error(TAG, "Failed to put event", e);
                }
            }
        });
    }

    /**
     * 큐에 저장된 이벤트 데이터를 전송한다.<br>
     * 이벤트 데이터가 복수일 경우, 수집된 순서대로 처리한다.
     */
    private class QueueWorker extends Thread {
        @NonNull
        private final Context context;

        QueueWorker(@NonNull Context context) {
            this.context = context;
        }

        void cancel() {
            interrupt();
        }

        boolean isRunning() {
            // Returns false as soon as cancel() interrupts the thread, which ends the run loop.
            return isAlive() && !isInterrupted();
        }

        @Override
        public void run() {
            while (isRunning()) {
                try {
                    // peek leaves the event in place. It is removed only after a send that returns
                    // true, so a failed event is retried first and order is kept.
                    AnalyticsEvent event = queue.peekBlocking();

                    if (event != null && event.isValid()) {
                        AnalyticsSender sender = new AnalyticsSender(context, event);

                        if (sender.send()) {
                            queue.remove();
                        } else {
                            // The event stays at the head and is retried after the 10 ms pause for
                            // as long as the network is connected.
                            Logger2.warn(TAG, "Failed to send analytics event. "
                                    + "remaining event count is " + queue.size());
                        }
                    }

                    // 다음 이벤트를 처리하기 전에 10ms 대기한다.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so that isRunning() becomes false and the loop
                    // exits.
                    Thread.currentThread().interrupt();
                } catch (IOException e) {
                    // An I/O error does not stop the worker. The loop continues with the next
                    // iteration.
                    e.printStackTrace();
                }
            }
        }
    }
}
