/*
 * Screen with a comment editor and a tip line that counts down the characters left out of 140 as
 * the user types. The tip is built from styled pieces and redrawn after every edit. The send
 * button only reports its click to the tracing agent.
 */
package com.jalsalia.vsma.ui.customOrder;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.widget.CustomSpanTextView;

public class WriteProductCommentActivity extends BaseActivity{
    CustomSpanTextView tips;
    EditText editText;
    Button send;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_product_comment);
        tips = (CustomSpanTextView) findViewById(R.id.tips);
        // The tip has three pieces, and the text watcher rewrites only piece 1, the larger number
        // in the main color.
        tips.addPiece(new CustomSpanTextView.Piece.Builder("还可输入 ").textColor(getResources().getColor(R.color.dark_text_color2)).build());
        tips.addPiece(new CustomSpanTextView.Piece.Builder("140").textSizeRelative(1.3f).textColor(getResources().getColor(R.color.main_color)).build());
        tips.addPiece(new CustomSpanTextView.Piece.Builder(" 个字").textColor(getResources().getColor(R.color.dark_text_color2)).build());
        tips.display();
        
        editText = (EditText) findViewById(R.id.comment_editor);
        // Focus is requested so the editor is the active input when the screen opens.
        editText.requestFocus();
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is 140 minus the current length, so 25 typed characters show 115.
                // display must run again for the changed piece to appear.
                int len = 140 - editText.getText().length();
                tips.getPiece(1).setText(len+"");
                tips.display();
                
            }
        });
        
        send = (Button) findViewById(R.id.post_comment);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
            }
        });
    }
    
    
    /**
     * The onStart and onDestroy overrides only call through to BaseActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
   
}
