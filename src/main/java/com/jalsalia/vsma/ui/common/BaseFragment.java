/*
 * Base for the app's fragments, giving them a task executor and a two-button dialog. onAttach
 * stores the host Activity and creates a BaseExecutor with this fragment as its listener, so
 * subclasses override the onConnection, onProcessData and onException defaults here, which do
 * nothing. async wraps an action and params in a BaseTask handed to connectInPool, while sync uses
 * connectInQueue. Both do nothing once stopTask has cleared the executor. onStart and onStop
 * report the concrete class name to NBSApplicationStateMonitor.
 */
package com.jalsalia.vsma.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.util.connection.BaseExecutor;
import com.jalsalia.vsma.util.connection.BaseTask;
import com.jalsalia.vsma.util.connection.OnTaskHandlerListener;

/**
 * 所有Fragment的基类
 *
 *
 */
@NBSInstrumented
public abstract class BaseFragment extends Fragment implements OnTaskHandlerListener, TraceFieldInterface {

    protected Activity mActivity;

    /**
     * Created in each onAttach and set to null by stopTask. Every async and sync call checks it
     * before use.
     */
    protected BaseExecutor mConnectionTask;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // Replaces any earlier executor, so a fragment attached again after stopTask can run tasks
        // once more.
        init();
    }

    public Object onConnection(int action, Object... params) throws Exception {
        return null;
    };

    public void onProcessData(int action, Object object, Object... params) {
    };

    public void onException(int action, Exception exception, Object... params) {
    };

    /** 初始化 */
    private void init() {
        this.mConnectionTask = new BaseExecutor(this, false);
    }

    /**
     * 异步执行
     *
     * @param action
     * @param params
     */
    protected void async(int action, Object... params) {
        // async and sync build identical BaseTask objects from the action and params; they differ
        // only in connectInPool versus connectInQueue.
        BaseTask task = new BaseTask(action, params);
        async(task);
    }

    /**
     * 异步执行
     *
     * @param runnable
     */
    protected void async(Runnable runnable) {
        if (Utils.notNull(mConnectionTask)) {
            mConnectionTask.connectInPool(runnable);
        }
    }

    private void async(BaseTask task) {
        if (Utils.notNull(mConnectionTask)) {
            mConnectionTask.connectInPool(task);
        }
    }

    /**
     * 同步执行
     *
     * @param action
     * @param params
     */
    protected void sync(int action, Object... params) {
        BaseTask task = new BaseTask(action, params);
        sync(task);
    }

    private void sync(BaseTask task) {
        if (Utils.notNull(mConnectionTask)) {
            mConnectionTask.connectInQueue(task);
        }
    }

    /** stop */
    protected void stopTask() {
        if (Utils.notNull(mConnectionTask)) {
            // disconnect runs before the field is cleared. After that, async and sync calls are
            // dropped silently until the next onAttach.
            this.mConnectionTask.disconnect();
        }
        this.mConnectionTask = null;
    }

    /**
     * Dialog
     *
     * @param title
     */
    public void showDialog(final String title, final BaseActivity.DialogInteface dialogRooback, final String okStr,
            final String cancelStr) {

        final LinearLayout logoutLayout = (LinearLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.submit_dialog_dump, null);
        final Dialog logoutDialog = new Dialog(mActivity, R.style.dialog);
        logoutDialog.show();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        logoutDialog.setCancelable(false);
        logoutDialog.getWindow().setContentView(logoutLayout);
        TextView textView = (TextView) logoutDialog.findViewById(R.id.free_notice);
        Button finish = (Button) logoutDialog.findViewById(R.id.ok);
        Button cancel = (Button) logoutDialog.findViewById(R.id.cancel);

        // 按钮样式：白色
        finish.setBackgroundResource(R.drawable.submit_white_button);
        // 左按钮 取消文本
        finish.setText(cancelStr);
        // 字体颜色：黑色
        finish.setTextColor(getResources().getColor(R.color.app_text_black));

        // 按钮样式：红色
        cancel.setBackgroundResource(R.drawable.submit_red_button);
        // 右按钮 确定文本
        cancel.setText(okStr);
        // 字体颜色：白色
        cancel.setTextColor(getResources().getColor(R.color.app_text_white));

        textView.setText(title);

        // The left button, finish, shows cancelStr and reports false; the right button, cancel,
        // shows okStr and reports true. dialogRooback is called without a null check, so it must
        // not be null.
        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                logoutDialog.dismiss();
                dialogRooback.dialogRooback(false);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                logoutDialog.dismiss();
                dialogRooback.dialogRooback(true);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the runtime class's simple name, so each subclass is reported under its own name.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getSimpleName());
    }
}
