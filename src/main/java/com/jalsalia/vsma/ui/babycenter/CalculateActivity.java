/*
 * Lets the user pick the first day of the last period and type a cycle length, then computes an
 * expected due date and returns it to the caller. onCreate runs initViews before datePickerInit,
 * because the picker listener writes to the date and days fields that initViews looks up. Each
 * picker change re-sets the days text, which fires the days watcher. That watcher parses the
 * length and, for 11 to 99, calls calculate, which updates the shared Calendar, the shown result
 * and calculateResult. Save puts calculateResult into the launching Intent as "birthday" and
 * finishes with RESULT_OK.
 */
package com.jalsalia.vsma.ui.babycenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.BackButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalculateActivity extends BaseActivity {
    private BackButton back;
    private TextView save;
    private EditText date;
    /**周期长度*/
    private EditText days;
    /**修改完成后，保存的结果*/
    String calculateResult;
    /**计算之后算出的预产期*/
    private TextView result;
    private DatePicker datePicker;
    /**
     * Reused by every calculate call; year, month and day are set from the picker each time before
     * the offset is added, so offsets never pile up across calls.
     */
    Calendar time;
    private TextView rButton;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);
        time=Calendar.getInstance();
        initViews();
        datePickerInit();

        // Records page entry with CpPage.enter, using the CpPageDefine.PageMonDueDateSetting id.
        CpPage cp = new CpPage(CpPageDefine.PageMonDueDateSetting);
        CpPage.enter(cp);
    }

    public void onStart() {
        super.onStart();
    }


    /**
     * 设置 日期选择框
     */
    public void datePickerInit() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, hence the +1. The field starts on today, which is also the
        // picker's initial date.
        date.setText(year + "年" + (month + 1) + "月" + day + "日");
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year,
                    int monthOfYear, int dayOfMonth) {
                date.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                // Writing the same text back fires the days TextWatcher, so the due date is
                // recomputed for the newly picked date without the user retyping the cycle length.
                days.setText(days.getText());
            }
        });
    }

    /**
     * 初始化  得到控件ID
     */
    private void initViews() {
       // The isFirst extra, false when absent, decides whether the right button shows as a skip
       // button or is hidden.
       final boolean isNew=getIntent().getBooleanExtra("isFirst", false);
        datePicker=(DatePicker) findViewById(R.id.date_picker);
        back = (BackButton) findViewById(R.id.left_button);
        save = (TextView) findViewById(R.id.save);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Hides the soft keyboard before leaving. Finishing without setResult gives the
                // caller RESULT_CANCELED.
                if (days.isFocused()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(days.getWindowToken(), 0);
                }
                finish();
            }
        });
        rButton=(TextView) findViewById(R.id.right_button);
        if(isNew){
            rButton.setText("跳过");
            rButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    ActivityHelper.startActivityToWare(CalculateActivity.this);
                }
            });
        }else{
            rButton.setVisibility(View.GONE);
        }

        save.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (days.isFocused()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(days.getWindowToken(), 0);
                }

                // The launching Intent is reused as the result, so its original extras go back
                // along with birthday. birthday is a yyyy-MM-dd string, or null if calculate never
                // ran.
                Intent intent = getIntent();
                intent.putExtra("birthday", calculateResult);
                CalculateActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        date = (EditText) findViewById(R.id.last_time);
        date.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher only ever enables save; it never disables it and never recomputes
                // the due date.
                if (s.length() != 0 && days.getText().length() != 0) {
                    save.setClickable(true);
                }
            }
        });

        days = (EditText) findViewById(R.id.circle_days);
        days.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int result;
                // An empty cycle length or an empty date disables save and leaves the previous
                // result on screen.
                if (s.toString().equals("")||date.getText().toString().equals("")) {
                    save.setClickable(false);
                    return;
                }
                // Integer.parseInt reads the text as decimal, so "030" gives 30. Text
                // that is not a number throws NumberFormatException.
                result = Integer.parseInt(s.toString(), 10);
                // Only 11 to 99 days are calculated. For example, 10 or 100 skips calculate, yet
                // save is still enabled below, so calculateResult keeps its earlier value.
                if (result > 10 && result < 100) {
                    calculate(result);
                }
                save.setClickable(true);
            }
        });

        this.result = (TextView) findViewById(R.id.result);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.baby_center);

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Tapping the date field shows the picker; the focus listener below hides it again
                // once the field loses focus.
                datePicker.setVisibility(View.VISIBLE);
            }
        });
        date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    datePicker.setVisibility(View.GONE);
                }
                
            }
        });

    }

    /**
     * 内置算法 根据开始时间和月经周期推算预产期
     *
     */
    @SuppressLint("NewApi")
    private void calculate(int days) {
        // The returned value uses yyyy-MM-dd, while sdf1 below formats the on-screen text with 年,
        // 月 and 日.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 预产期＝末次月经日期＋月经周期天数＋280天－28天
        time.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        // A 30-day cycle adds 30 + 280 - 28 = 302 days, and a 28-day cycle adds exactly 280. The
        // start date comes from the picker fields, not from the date text.
        time.add(Calendar.DATE, (days + 280 - 28));
        calculateResult=sdf.format(time.getTime());
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
        result.setText(sdf1.format(time.getTime()));
    }


}
