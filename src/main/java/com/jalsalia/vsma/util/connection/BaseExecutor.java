/*
 * Runs listener work off the main thread in three ways: a serial queue drained by one AsyncTask, a
 * thread pool for concurrent tasks, and a single-thread scheduler for delayed or repeating
 * Runnables. For a BaseTask, the listener's onConnection produces data on a worker thread. The
 * outcome is wrapped in a TaskResult and posted through TaskHandler, so onProcessData (and
 * onException if that throws) runs on the thread that built the executor. mEnableAsync is shared
 * by the pool path and is cleared by disconnect. mTaskStack and mIsSyncConnecting coordinate the
 * queue between connectInQueue and the draining LinkedTask.
 */
package com.jalsalia.vsma.util.connection;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 执行器
 *
 */
public class BaseExecutor {

    /**
     * Chosen by whether TaskResult.exception is set; TaskHandler switches on these to pick the
     * error or success branch.
     */
    private final int MESSAGE_POST_ERROR = 0;
    private final int MESSAGE_POST_RESULT = 1;

    /**
     * Built lazily by getThreadPool and set back to null by disconnect, so a later call builds a
     * fresh pool.
     */
    private ExecutorService mTaskPool;//连接池
    private ScheduledExecutorService mTaskSche;//独立任务
    /**
     * True gives a fixed pool of 5 threads, so extra tasks wait. False gives a cached pool that
     * adds a thread whenever none is idle.
     */
    private boolean isMultiThread = false;

    /**
     * Used first-in first-out despite its name: add appends and LinkedTask takes removeFirst. Both
     * sides lock on this executor.
     */
    private LinkedList<BaseTask> mTaskStack;//任务栈
    /**
     * True while a LinkedTask is draining the stack; it is also that task's loop condition, so
     * clearing it stops the drain after the current task.
     */
    private boolean mIsSyncConnecting;//标志是否有work在执行
    private LinkedTask mTaskQueue;//工作线程
    private TaskHandler mHandler;//消息传递
    /**
     * Only the constructor sets this true and only disconnect sets it false. connectInPool and the
     * pool callbacks check it; the queue and scheduler paths do not.
     */
    private boolean mEnableAsync;//是否可异步（在界面离开时不再提供异步回调）
    private OnTaskHandlerListener mListener;//事件监听器

    /**
     * The TaskHandler is made here with the no-argument Handler constructor, so this must run on a
     * thread with a Looper, and that thread receives every callback.
     */
    public BaseExecutor(OnTaskHandlerListener listener, boolean isMultiThread) {
        mListener = listener;
        mHandler = new TaskHandler();
        mIsSyncConnecting = false;
        mEnableAsync = true;
        this.isMultiThread = isMultiThread;
    }

    /**
     * 获得连接池
     */
    public ExecutorService getThreadPool() {
        // A pool is created on first use and again after disconnect has discarded the old one.
        if (mTaskPool == null) {
            if (isMultiThread) {
                mTaskPool = Executors.newFixedThreadPool(5);
            } else {
                mTaskPool = Executors.newCachedThreadPool();
            }
        }
        return mTaskPool;
    }

    /**
     * 添加队列任务
     */
    public void connectInQueue(BaseTask task) {
        if (task == null) {
            return;
        }
        // The lock matches the one LinkedTask holds around removeFirst, so adding and taking never
        // interleave on the list.
        synchronized (this) {
            if (mTaskStack == null) {
                mTaskStack = new LinkedList<BaseTask>();
            }
            mTaskStack.add(task);
        }

        // Only one drain runs at a time. Example: three quick calls start one LinkedTask, and its
        // loop picks up all three in order.
        if (!mIsSyncConnecting) {
            mTaskQueue = new LinkedTask();
            mIsSyncConnecting = true;
            mTaskQueue.execute();
        }
    }

    /**
     * 添加并发任务
     */
    public void connectInPool(BaseTask task) {
        // After disconnect, tasks are dropped silently with no callback.
        if (task == null || !mEnableAsync) {
            return;
        }
        // AsyncCallable runs onConnection on a pool thread, and AsyncCallableFuture.done posts its
        // result to the handler once the call finishes.
        getThreadPool().submit(
                new AsyncCallableFuture(new AsyncCallable(task)));
    }

    /**
     * 添加并发任务
     */
    public void connectInPool(Runnable task) {
        if (task == null || !mEnableAsync) {
            return;
        }
        // A plain Runnable runs with no result message or listener callback.
        getThreadPool().submit(task);
    }

    /**
     * 延迟运行
     */
    public void connectInSche(Runnable command, long delay) {
        if (command == null) {
            return;
        }
        if (mTaskSche == null) {
            // One thread serves all delayed and periodic commands, so a long command holds back
            // the others. disconnect shuts this down and drops pending commands; a later call
            // creates a new one.
            mTaskSche = Executors.newScheduledThreadPool(1);
        }
        // The delay is in milliseconds; the command runs once on the shared scheduler thread.
        mTaskSche.schedule(command, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 周期性运行
     */
    public void connectAtRate(Runnable command, long initialDelay, long rate) {
        if (command == null) {
            return;
        }
        if (mTaskSche == null) {
            mTaskSche = Executors.newScheduledThreadPool(1);
        }
        // With a fixed delay, the rate counts from the end of one run to the start of the next.
        // Example: initialDelay 0, rate 1000, and runs taking 300 ms start at 0, 1300 and 2600 ms.
        // If a run throws, no later runs happen.
        mTaskSche.scheduleWithFixedDelay(command, initialDelay, rate, TimeUnit.MILLISECONDS);
    }

    /**
     * 当前界面退出时执行（强制关闭执行器，停止执行中的任务，并且也不提供异步回调）
     */
    public void disconnect() {
        // 拒绝执行任务
        mEnableAsync = false;
        // 关闭线程池
        if (mTaskPool != null) {
            // shutdown lets running and queued pool tasks finish, but their done callbacks see
            // mEnableAsync false and post nothing.
            mTaskPool.shutdown();
            mTaskPool = null;
        }
        if (mTaskSche != null) {
            // shutdownNow drops pending delayed and periodic commands and interrupts one that is
            // running.
            mTaskSche.shutdownNow();
            mTaskSche = null;
        }
        // Clearing the flag ends LinkedTask's loop before its next task. A cancelled AsyncTask
        // gets no onPostExecute, so the restart there cannot fire.
        mIsSyncConnecting = false;
        if (!Utils.isNull(mTaskQueue)) {
            mTaskQueue.cancel(true);
            mTaskStack = null;
            mTaskQueue = null;
        }
        // Reached with a non-empty stack only when no LinkedTask was set.
        if (!Utils.isNull(mTaskStack)) {
            mTaskStack.clear();
        }
    }

    //异步提供执行结果
    private void sendResultMessage(TaskResult result) {
        // Called from LinkedTask.onProgressUpdate. The message carries the whole TaskResult, and
        // its what code comes from whether an exception was recorded.
        if (Utils.notNull(mHandler) && Utils.notNull(result)) {
            Message message = mHandler.obtainMessage();
            message.obj = result;
            if (Utils.isNull(result.exception)) {
                message.what = MESSAGE_POST_RESULT;
            } else {
                message.what = MESSAGE_POST_ERROR;
            }
            message.sendToTarget();
        }
    }

    /**
     * 事件处理
     *
     */
    private class TaskHandler extends Handler {

        /**
         * Runs on the handler's Looper thread. A result without a task is dropped because the
         * listener needs its action and params.
         */
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            if (Utils.notNull(mListener) && Utils.notNull(result)
                    && Utils.notNull(result.task)) {
                switch (msg.what) {
                    case MESSAGE_POST_RESULT:
                        // An exception thrown by onProcessData is logged and passed to onException
                        // with the same action and params.
                        try {
                            mListener.onProcessData(result.task.action,
                                    result.data, result.task.params);
                        } catch (Exception e) {
                            LogUtils.error("POST_RESULT:" + e.getMessage());
                            e.printStackTrace();
                            mListener.onException(result.task.action,
                                    e, result.task.params);
                        }
                        break;

                    case MESSAGE_POST_ERROR:
                        // A failed onConnection is only logged here; the listener still gets
                        // onProcessData, with data left unset. onException is reached only when
                        // onProcessData itself throws.
                        if (Utils.notNull(result.exception)) {
                            LogUtils.error("POST_ERROR:" + result.exception.getMessage());
                            result.exception.printStackTrace();
                            try {
                                mListener.onProcessData(result.task.action,
                                        result.data, result.task.params);
                            } catch (Exception e) {
                                LogUtils.error("POST_RESULT:" + e.getMessage());
                                e.printStackTrace();
                                mListener.onException(result.task.action,
                                        e, result.task.params);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * One task's outcome carried from a worker thread to the handler; a null exception means
     * success.
     */
    private class TaskResult {

        Exception exception;
        Object data;
        BaseTask task;
    }

    /**
     * Runs a single BaseTask on a pool thread, filling the TaskResult made at construction.
     */
    private class AsyncCallable implements Callable<TaskResult> {

        private TaskResult mResult = new TaskResult();

        public AsyncCallable(BaseTask task) {
            mResult.task = task;
        }

        @Override
        public TaskResult call() throws Exception {
            // If disconnect happened before the call started, an empty result is returned, and
            // done then discards it.
            if (mListener != null && mEnableAsync) {
                try {
                    // Pool threads are reused, so this lowered priority stays on the thread for
                    // later tasks too.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    mResult.data = mListener.onConnection(mResult.task.action, mResult.task.params);
                } catch (Exception e) {
                    // The exception is stored instead of thrown, so done can still read the result
                    // through get and post it as an error.
                    mResult.exception = e;
                }
            }
            return mResult;
        }
    }

    /**
     * done runs on the pool thread once the call completes or the future is cancelled.
     */
    private class AsyncCallableFuture extends FutureTask<TaskResult> {

        public AsyncCallableFuture(AsyncCallable callable) {
            super(callable);
        }

        @Override
        protected void done() {
            // The flag is read once, so a result that finishes after disconnect is never posted.
            boolean enableAsync = mEnableAsync;
            try {
                if (enableAsync) {
                    // get returns at once because the future is already complete. On cancellation
                    // it throws, and the empty catch below swallows it.
                    TaskResult result = get();
                    if (Utils.notNull(mHandler) && Utils.notNull(result)) {
                        Message message = mHandler.obtainMessage();
                        message.obj = result;
                        if (Utils.isNull(result.exception)) {
                            message.what = MESSAGE_POST_RESULT;
                        } else {
                            message.what = MESSAGE_POST_ERROR;
                        }
                        message.sendToTarget();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 工作线程
     */
    class LinkedTask extends AsyncTask<Object, TaskResult, BaseTask> {

        /**
         * Takes tasks one at a time until the stack is empty or mIsSyncConnecting is cleared. It
         * returns the last task taken, or null if none was taken.
         */
        @Override
        protected BaseTask doInBackground(Object... params) {
            BaseTask task = null;
            if (!isCancelled()) {
                try {
                    while (mIsSyncConnecting) {
                        // The lock is held only for the removal, so onConnection runs unlocked and
                        // connectInQueue is not blocked meanwhile.
                        synchronized (BaseExecutor.this) {
                            if (mTaskStack.isEmpty()) {
                                break;
                            }
                            task = mTaskStack.removeFirst();
                        }
                        if (mListener != null && task != null) {
                            TaskResult result = new TaskResult();
                            result.task = task;
                            try {
                                result.data = mListener.onConnection(
                                        task.action, task.params);
                            } catch (Exception e) {
                                result.exception = e;
                            }

                            // Passes each result to the UI thread one by one, so callbacks arrive
                            // in queue order while the loop continues.
                            publishProgress(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return task;
        }

        @Override
        protected void onProgressUpdate(TaskResult... values) {
            // Each publishProgress call passes exactly one result.
            TaskResult result = values[0];
            sendResultMessage(result);
        }

        @Override
        protected void onPostExecute(BaseTask result) {
            super.onPostExecute(result);
            // Clearing the flag lets the next connectInQueue start a new LinkedTask; the stack is
            // rebuilt on the next add. A task added after the loop ended, while this was still
            // pending, is run by a new LinkedTask rather than dropped.
            mIsSyncConnecting = false;
            if (mTaskStack != null && !mTaskStack.isEmpty()) {
                mTaskQueue = new LinkedTask();
                mIsSyncConnecting = true;
                mTaskQueue.execute();
                return;
            }
            // Reached when nothing was left; the stack is released and the next connectInQueue
            // creates a new one.
            try {
                if (mTaskStack != null) {
                    mTaskStack.clear();
                    mTaskStack = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
