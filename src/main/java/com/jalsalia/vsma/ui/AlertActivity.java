/*
 * Shows a non-cancelable update prompt built from the launching Intent's extras: "url" for the
 * package, "feature" lines for the message, and "isForce" to hide the cancel button. Confirming
 * hands the url to AppUpdate.doDownload, or opens the download web page when the url is empty.
 * Both buttons dismiss the dialog and finish the activity.
 */
package com.jalsalia.vsma.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.manage.service.AppUpdate;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.util.Utils;

import java.util.ArrayList;

/**
 * 提示界面
 */
public class AlertActivity extends BaseActivity {

    private Dialog dialog = null;
    private View layoutView = null;
    public String url = null;
    public ArrayList<String> feature = null;
    public boolean isForce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        url = getIntent().getStringExtra("url");
        feature = getIntent().getStringArrayListExtra("feature");
        // A missing isForce extra defaults to false, so the cancel button is shown.
        isForce = getIntent().getBooleanExtra("isForce", false);
        layoutView = LayoutInflater.from(this).inflate(R.layout.version_alert_layout, null);
        layoutView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (Utils.isNull(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri
                            .parse("http://m.appvendor.example/download.jsp?"));
                    // No NEW_TASK flag is set because this context is an Activity.
                    startActivity(intent);
                } else {
                    AppUpdate.doDownload(url);
                }
                // Dismissing before finish keeps the dialog from outliving the activity's window.
                dialog.dismiss();
                finish();
            }
        });
        // With the cancel button gone and the dialog not cancelable, ok is the only way to leave
        // this screen.
        if (isForce) {
            layoutView.findViewById(R.id.cancel).setVisibility(View.GONE);
        } else {
            layoutView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    dialog.dismiss();
                    finish();
                }
            });
        }
        if (Utils.isNull(feature)) {
            ((TextView) layoutView.findViewById(R.id.free_notice)).setText("检查发现新版本，是否更新");
        } else {
            StringBuffer sb = new StringBuffer();
            // Lines are joined with no separator, so ["a", "b"] shows as "ab".
            for (String s : feature) {
                sb.append(s);
            }
            ((TextView) layoutView.findViewById(R.id.free_notice)).setText(sb.toString());
        }
        ((TextView) layoutView.findViewById(R.id.alert_title)).setText("新版本提示");
        dialog = new Dialog(this, R.style.NoTitleDialog);
        dialog.setContentView(layoutView);
        // Back presses and outside taps do not close the dialog; only the buttons do.
        dialog.setCancelable(false);
        dialog.show();
    }
}
