/*
 * Writes each log message to logcat under one tag, as a separator line, a caller label and the
 * text. The message is also handed to a background thread that can append it, timestamped, to a
 * file under the app's external data directory. init picks the first file below 10 MB, reopens the
 * stream in append mode and starts the thread the first time only. persist queues a line only
 * while ENABLE_PERSIST is true. The thread drains the shared queue under its lock and writes
 * outside it, so loggers block only for the queue add.
 */
package com.quavenia.voip;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class L {
    private static final String TAG = "VOIP_SDK";
    private static FileOutputStream fos = null;
    private static File sFile;
    /**
     * Checked only in init when choosing a file. The writer thread does not watch the size while
     * running.
     */
    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;// 10*1024*1024=10M
    private static Context sContext;
    /**
     * SimpleDateFormat is not thread-safe. In this class only the writer thread's run method uses
     * it.
     */
    private static SimpleDateFormat sFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS] ");
    private static final boolean ENABLE_PERSIST = false;

    /**
     * Created when the class loads and started by the first init. It holds the thread state
     * checked below.
     */
    private static PersistThread sPersistThread = new PersistThread();

    public static void init(Context c) {
        sContext = c;
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + sContext.getPackageName() + "/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        sFile = new File(Environment.getExternalStorageDirectory(), "Android/data/"
                + sContext.getPackageName() + "/VOIP_SDK.txt");
        int i = 0;
        // A missing file has length 0, which ends the loop. For example, if VOIP_SDK.txt is full
        // and VOIP_SDK0.txt holds 2 MB, the loop stops at VOIP_SDK0.txt.
        while (sFile.length() >= MAX_FILE_SIZE) {
            sFile = new File(Environment.getExternalStorageDirectory(), "Android/data/"
                    + sContext.getPackageName() + "/VOIP_SDK" + i++ + ".txt");
        }
        // A repeated init closes the previous stream before opening the newly chosen file, so only
        // one stream stays open.
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
            }
            fos = null;
        }
        try {
            // If the file can't be opened, fos stays null.
            fos = new FileOutputStream(sFile, true);
        } catch (FileNotFoundException e) {

        }
        if (sPersistThread.getState() == Thread.State.NEW) { // a thread starts only once
            sPersistThread.start();
        }
        sPersistThread.persist("L.init");
    }

    public static void v(String msg) {
        String lable = createLabel();
        Log.v(TAG, "----------------------------------------");
        Log.v(TAG, lable);
        Log.v(TAG, msg);
        sPersistThread.persist(msg);
    }

    public static void d(String msg) {
        String lable = createLabel();
        Log.d(TAG, "----------------------------------------");
        Log.d(TAG, lable);
        Log.d(TAG, msg);
        sPersistThread.persist(msg);
    }

    public static void i(String msg) {
        String lable = createLabel();
        Log.i(TAG, "----------------------------------------");
        Log.i(TAG, lable);
        Log.i(TAG, msg);
        sPersistThread.persist(msg);
    }

    /**
     * Frame 0 is createLabel and frame 1 is the L method that called it, so index 2 is the code
     * that called L. For example, a log from CallApi.makeCall gives
     * "[com.quavenia.voip.CallApi.makeCall(): line N]".
     */
    private static String createLabel() {
        String lable = "";
        Throwable ex = new Throwable();
        StackTraceElement[] stackElements = ex.getStackTrace();
        if (stackElements != null && stackElements.length > 1) {
            StackTraceElement stackElement = stackElements[2];
            lable = String.format("[%s.%s(): line %d]", stackElement.getClassName(),
                    stackElement.getMethodName(), stackElement.getLineNumber());
        }
        return lable;
    }

    public static void w(String msg) {
        String lable = createLabel();
        Log.w(TAG, "----------------------------------------");
        Log.w(TAG, lable);
        Log.w(TAG, msg);
        sPersistThread.persist(msg);
    }

    /**
     * The full stack goes to logcat, but only the exception message is passed to persist.
     */
    public static void w(Throwable ex) {
        String lable = createLabel();
        Log.w(TAG, "----------------------------------------");
        Log.w(TAG, lable);
        Log.w(TAG, ex);
        sPersistThread.persist(ex.getMessage());
    }

    public static void e(String msg) {
        String lable = createLabel();
        Log.e(TAG, "----------------------------------------");
        Log.e(TAG, lable);
        Log.e(TAG, msg);
        sPersistThread.persist(msg);
    }

    static class PersistThread extends Thread {

        /**
         * Static, so every thread shares it. It is also the monitor for wait and notify between
         * persist and run.
         */
        private static ArrayList<String> sQueue = new ArrayList<String>();

        @Override
        public void run() {
            String buff = "";
            while (true) {
                synchronized (sQueue) {
                    int size = sQueue.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            // The timestamp is taken when the queue is drained, not when the
                            // message was logged, so lines queued together share nearly the same
                            // time.
                            buff += sFormat.format(new Date()) + sQueue.get(i) + "\n";
                        }
                        sQueue.clear();
                    } else {
                        try {
                            sQueue.wait(); // until persist adds a line, instead of spinning
                        } catch (InterruptedException e) {
                            // Interrupting the thread while it waits ends it for good. A later
                            // init will not restart it, because its state is no longer NEW.
                            return;
                        }
                    }
                }
                if (!TextUtils.isEmpty(buff)) {
                    try {
                        fos.write(buff.getBytes("utf-8"));
                        fos.flush();
                        // The buffer is cleared after a failed write too, so lines that could not
                        // be written are dropped and not retried.
                        buff = "";
                    } catch (IOException e) {
                        e.printStackTrace();
                        buff = "";
                    }
                }
            }
        }

        /**
         * Called on the logging thread. The notify wakes run if it is waiting on the empty queue.
         */
        private void persist(String msg) {
            if (!ENABLE_PERSIST) {
                return;
            }
            synchronized (sQueue) {
                sQueue.add(msg);
                sQueue.notify();
            }
        }
    }
}
