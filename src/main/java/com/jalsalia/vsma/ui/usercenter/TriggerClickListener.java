/*
 * Click handler for PMSAddActivity's trigger button. A non-empty code is wrapped in a KeyValue on
 * an AsyncTask, then returned as a result extra before the activity closes; an empty field shows a
 * toast instead.
 */
package com.jalsalia.vsma.ui.usercenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.view.ToastManager;

import net.tsz.afinal.db.table.KeyValue;

class TriggerClickListener implements View.OnClickListener {
  final PMSAddActivity activity;

  TriggerClickListener(PMSAddActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    NBSEventTrace.onClickEvent(view);
    if (!TextUtils.isEmpty(activity.blank.getText())) {
      AsyncTask<String, Void, KeyValue> asyncTask = new AsyncTask<String, Void, KeyValue>() {
        @Override protected KeyValue doInBackground(String... params) {
          // The key is couponCode and the value is the text passed to execute, which string
          // concatenation made non-null.
          KeyValue result = new KeyValue(activity.couponCode, "" + params[0]);

          return result;
        }

        protected void onPostExecute(KeyValue result) {
          super.onPostExecute(result);
          Intent intent = new Intent();

          intent.putExtra(result.getKey(), (String) result.getValue());
          // CustomePMSActivity reloads its data on this result code when the request code is 1001.
          activity.setResult(CouponConstant.RESULT_CODE, intent);
          activity.finish();
        }
      };
      asyncTask.execute(activity.blank.getText() + "");
    } else {
      ToastManager.show(activity, "请输入优惠券号码", 1 * 1000);
    }
  }
}
