/*
 * Lets the user write a review for one order item and send it. onCreate stores the list position
 * from the "pos" extra and builds the views. initViews fills in the product name and brand from
 * extras, keeps a remaining-character counter in step with the editor, and tracks the chosen
 * rating and anonymity in mScore and mAnonymous. The send button checks the text length, then
 * sends the order, size and goods ids from the launching intent, those two fields and the text
 * through sync. The reply reaches onProcessData, where a code of 200 opens a success dialog that
 * returns RESULT_OK with the position and closes the screen.
 */
package com.jalsalia.vsma.ui.customOrder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.widget.CustomSpanTextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写评论
 */
public class CommentWriteActivity extends BaseActivity {

    private Context mContext;

    /**
     * Success dialog built by showDialog; kept in a field so the OK button's listener can dismiss
     * it.
     */
    private Dialog dialogBuilder;

    /**
     * Action id shared by the sync call, onConnection and onProcessData to route the comment
     * submission.
     */
    private static final int ACT_SEND_COMMENT = 1;

    /**
     * Position passed in by the caller, defaulting to 0; handed back unchanged in the result
     * intent after a successful submit.
     */
    private int mCurPos;

    /**
     * 商品评论 5表示，好评；3表示，中评；1表示，差评
     */
    private String mScore = "5";

    /**
     * 1表示，匿名
     */
    private String mAnonymous = "0";

    private EditText mContenEdt;

    /**
     * Three-piece tip line; piece 1 holds the remaining-character number that the text watcher
     * rewrites.
     */
    private CustomSpanTextView mTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.comment_write_layout);
        mCurPos = getIntent().getIntExtra("pos", 0);
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText("写评价");

        TextView proName = (TextView) this
                .findViewById(R.id.comment_item_name);
        TextView proBrand = (TextView) this
                .findViewById(R.id.comment_item_brand);

        Intent intent = getIntent();
        // Each extra is applied only when non-empty, so a missing name or brand leaves the
        // layout's own text in place.
        if (!TextUtils.isEmpty(intent.getStringExtra("name"))) {
            proName.setText(intent.getStringExtra("name"));
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("brand"))) {
            proBrand.setText(intent.getStringExtra("brand"));
        }

        mTips = (CustomSpanTextView) this.findViewById(R.id.comment_write_tips);
        mTips.addPiece(new CustomSpanTextView.Piece.Builder("还可输入 ").textColor(
                getResources().getColor(R.color.main_text_color_c5)).build());
        // This is piece index 1, drawn at 1.3 times its neighbours' size; afterTextChanged finds
        // it by that index, so adding a piece in front of it would shift the number.
        mTips.addPiece(new CustomSpanTextView.Piece.Builder("500").textSizeRelative(
                ((float) 1.3)).textColor(
                getResources().getColor(R.color.main_text_color_c5)).build());
        mTips.addPiece(new CustomSpanTextView.Piece.Builder(" 个字").textColor(
                getResources().getColor(R.color.main_text_color_c5)).build());
        mTips.display();

        mContenEdt = (EditText) this.findViewById(R.id.comment_write_content);
        mContenEdt.requestFocus();
        
        mContenEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts down from 500 and stops at zero: 120 characters gives 380, and 510
                // characters gives 0 rather than -10. Only the tip text changes; nothing here
                // stops typing past 500.
                int left = 500 - mContenEdt.getText().length();
                left = (left < 0) ? 0 : left;
                mTips.getPiece(1).setText(left + "");
                mTips.display();
            }
        });

        RadioGroup level = (RadioGroup)this.findViewById(R.id.comment_level_radioGroup);
        level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id that matches none of the three rating buttons leaves mScore at its
                // previous value.
                int checkRadioReId = group.getCheckedRadioButtonId();  
                if(R.id.comment_level_good == checkRadioReId) {
                    mScore = "5";
                }
                if(R.id.comment_level_middle == checkRadioReId) {
                    mScore = "3";
                }
                if(R.id.comment_level_bad == checkRadioReId) {
                    mScore = "1";
                }
            }
        });
        
        CheckBox anonymous = (CheckBox)this.findViewById(R.id.comment_is_anonymous);
        anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    mAnonymous = "1";
                } else {
                    mAnonymous = "0";
                }
            }

        });
        
        
        this.findViewById(R.id.comment_send_btn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                InputMethodManager mgr=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mgr.showSoftInput(mContenEdt,InputMethodManager.RESULT_SHOWN);    
                mgr.hideSoftInputFromWindow(mContenEdt.getWindowToken(),0);            //强制隐藏键盘      
                
                if(mContenEdt.getText() != null) {
                    String tex = mContenEdt.getText().toString().trim();
                    // The length check uses the trimmed text, so "  abcdef  " (6 characters once
                    // trimmed) is rejected. The content put in the map below is the untrimmed
                    // text.
                    if(!TextUtils.isEmpty(tex) && tex.length() >=7) {
                        Intent intent = getIntent();
                        // Request parameters for addComment. The ids come straight from the
                        // launching intent's extras, so an absent extra puts a null value in the
                        // map.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("orderSn", intent.getStringExtra("orderSn"));
                        map.put("sizeId", intent.getStringExtra("sizeId"));
                        map.put("goodsId", intent.getStringExtra("goodsId"));
                        map.put("score", mScore);
                        map.put("anonymous", mAnonymous);
                        map.put("content", mContenEdt.getText().toString());
                        // onConnection casts params[0] back to this map, so the map must stay the
                        // first extra argument. The progress is shown here, on the main thread (onConnection
                        // runs in the background); it is dismissed at the top of onProcessData.
                        SimpleProgressDialog.getInstance().show(mContext);
                        sync(ACT_SEND_COMMENT, map);
                    } else {
                        Toast.makeText(mContext, "商品评论不能少于7个字", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached only when getText() returns null; an empty or blank entry gets the
                    // at-least-7-characters toast above instead.
                    Toast.makeText(mContext, "请输入您对宝贝的评价", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object obj = null;
        // Any other action id returns null, which onProcessData then ignores.
        if (action == ACT_SEND_COMMENT) {
            obj = DataService.getInstance(mContext).addComment(
                    (HashMap<String, String>) params[0]);
        }
        return obj;
    }

    @Override
    public void onProcessData(int act, final Object data, Object... params) {
        // Dismissed before the action check, so the progress dialog closes for every completed
        // request.
        SimpleProgressDialog.getInstance().dismiss();
        if (act == ACT_SEND_COMMENT) {
            // Null data shows nothing to the user, and the screen stays
            // open.
            if (data != null) {
                try {
                    JSONObject jsonObj = NBSJSONObjectInstrumentation.init(data.toString());
                    // Success needs a "code" field equal to 200. A reply without it, or with any
                    // other code, shows the retry toast, and the screen stays open for another
                    // attempt.
                    if (jsonObj != null && jsonObj.has("code")
                            && jsonObj.getInt("code") == 200) {
                        showDialog();
                    } else {
                        Toast.makeText(mContext,
                                "提交失败，请重试!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or a "code" that is not a number, ends up
                    // here and shows the same retry toast.
                    e.printStackTrace();
                    Toast.makeText(mContext,
                            "提交失败，请重试!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showDialog() {
        // Each call builds a new dialog and replaces the one held in dialogBuilder.
        dialogBuilder = new Dialog(getActivity(), R.style.NoTitleDialog);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.comment_send_success_alert, null);
        Button ok = (Button) view.findViewById(R.id.comment_send_ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View ok) {
                NBSEventTrace.onClickEvent(ok);
                dialogBuilder.dismiss();
                // The result carries the same position the caller passed in, so the caller can
                // tell which list item was reviewed.
                Intent intent=new Intent();
                intent.putExtra("pos", mCurPos);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        dialogBuilder.setContentView(view);
        dialogBuilder.show();
    }
}
