/*
 * Lets the user type or pick a custom tag and hands it back to the calling activity as a result.
 * The input field uses FillCustomLabelContentAdpter, whose filter searches the local custom-tag
 * database as the user types. The tag block is hidden while the field holds text, and it is shown
 * again when the field empties or a search finds nothing. Tapping a recent tag or a suggestion
 * only fills the field. The add button then calls addTag, which looks the text up, records it as a
 * recent tag, and finishes with tag_content, tag_id and type extras.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DBHandler.LocalCustomTagDBHandler;
import com.jalsalia.vsma.data.DBHandler.RecentTagDBHandler;
import com.jalsalia.vsma.data.model.BrandNameModel;
import com.jalsalia.vsma.data.model.page.Tag_;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.widget.DelayAutoCompleteTextView;
import com.jalsalia.vsma.view.widget.page.TagCloudView;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入自定义标签内容
 */
public class FillCustomLabelContentActivity extends BaseActivity{
    LinearLayout content;
    DelayAutoCompleteTextView edit; // 输入标签的输入框
    TextView add; // 输入标签内容后的添加按钮
    FillCustomLabelContentAdpter adpter; // 内容显示的listview和搜索的适配器
    
    TagCloudView recentTag; // 最近使用的标签列表
    BrandNameModel currentModel; // 当前的品牌或者类目
    View tagBlock; // 无默认标签块
    /**
     * Only test() assigns this list in this class, giving it three fixed sample tags.
     */
    ArrayList<Tag_> tags;
    FillCustomLabelContentAdpter.FilterResultFail failHandler; // 显示无标签时调用的接口
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_fill_custom_label_cotent_activity);
        content = (LinearLayout) findViewById(R.id.content);
        recentTag = (TagCloudView) findViewById(R.id.recent_tag_list);
        tagBlock = findViewById(R.id.tag_block);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                finish();
            }
        });
        
        add = (TextView) findViewById(R.id.add);
        edit = (DelayAutoCompleteTextView) findViewById(R.id.edit);
        add = (TextView) findViewById(R.id.add);
        // A threshold of 1 starts the suggestion filter as soon as one character is typed.
        edit.setThreshold(1);
        // With no dropdown background and a -10 pixel vertical offset, the suggestion list sits
        // tight against the field.
        edit.setDropDownBackgroundDrawable(null);
        edit.setDropDownVerticalOffset(-10);
        edit.setLoadingIndicator((android.widget.ProgressBar) findViewById(R.id.pb_loading_indicator));
        edit.setOnTouchListener(new View.OnTouchListener() {
            final int DRAWABLE_LEFT = 0;  
            final int DRAWABLE_TOP = 1;  
            final int DRAWABLE_RIGHT = 2;  
            final int DRAWABLE_BOTTOM = 3;  
            
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                NBSEventTrace.onTouchEvent(v, event);
                // 点击右侧图标时清空输入框
                if(event.getAction() == MotionEvent.ACTION_UP) {  
                    // The right drawable's left edge is the field width minus the drawable width.
                    // For example, a 600px field with a 48px icon gives 552, so a release at x >=
                    // 552 clears the text. The layout must set a right drawable, because
                    // getCompoundDrawables()[2] is read without a null check.
                    int leftEdgeOfRightDrawable = edit.getWidth() - edit.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width();  
                    if (event.getX() >= (leftEdgeOfRightDrawable)) {  
                        edit.setText("");
                        // Returning true consumes the release, so the field does not also treat it
                        // as an ordinary tap.
                        return true;  
                    }
                }  
            return false;
        }
        });
        adpter = new FillCustomLabelContentAdpter(this);
        edit.setAdapter(adpter);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Whitespace-only input is refused with a toast. Otherwise the untrimmed text goes
                // to addTag, which trims it only for the database lookup.
                if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                    Toast.makeText(FillCustomLabelContentActivity.this, "请填写标签内容", Toast.LENGTH_SHORT).show();
                }else {
                    addTag(edit.getText().toString());
                }
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Here s is the text before the edit, so the block is hidden on an edit to a field
                // that already held text.
                if(!TextUtils.isEmpty(s)){
                    tagBlock.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, including setText("") from the clear icon, so
                // emptying the field always brings the block back.
                if (TextUtils.isEmpty(edit.getText())) {
                    tagBlock.setVisibility(View.VISIBLE);
                }
            }
        });
        // Passing 9 keeps at most 8 characters, because the filter stores max-1.
        edit.setFilters(new InputFilter[]{new MaxTextLengthFilter(9)});
        // The adapter calls this when a search returns no rows, so the block reappears even while
        // the field holds text.
        failHandler = new FillCustomLabelContentAdpter.FilterResultFail() {
            
            @Override
            public void handlerFail() {
                tagBlock.setVisibility(View.VISIBLE);
            }
        };
        adpter.setHander(failHandler);
        // Recent tags are stored per user, so the handler is opened with the signed-in user's id
        // before the list is read. getUserInfo() must therefore return a user here.
        RecentTagDBHandler.getInstance(getApplicationContext()).initDB(AccountHelper.getInstance().getUserInfo().userId);
        LocalCustomTagDBHandler.getInstance(getApplicationContext()).initDB();
        recentTag.setTags(RecentTagDBHandler.getInstance(getApplicationContext()).getAllRecentTag());
        recentTag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            
            @Override
            public void onTagClick(int index, Tag_ tag) {
                // The tapped entry is looked up by index in the cloud's own list. It only fills
                // the field, so the user still has to press add.
                setEditTextContent(recentTag.getTags().get(index).getContent());
                
            }
        });
        // A caller can prefill the field through the same tag_content extra that addTag returns.
        // Setting it also runs the text watcher above.
        if (getIntent().getStringExtra("tag_content") != null) {
            edit.setText(getIntent().getStringExtra("tag_content"));
        }
    }
    /**
     * 外部调用方法
     */
    public void setEditTextContent(String content){
        // This is used by the recent-tag cloud here and by the adapter's tag cloud. Input filters
        // apply to setText, so longer content is cut to 8 characters.
        edit.setText(content);
    }
    /**
     * 判断自定义标签是否都是字母、汉字、数字
     */
    boolean isOnlyContainNormalChar(CharSequence s){      
        // matches() requires the whole string to consist of ASCII letters, digits or CJK
        // ideographs in U+4E00 to U+9FA5, and + needs at least one of them. For example, "ab12"
        // gives true and "ab 12" gives false.
        String content = s.toString();     
        String regex = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";     
        Pattern pattern = Pattern.compile(regex);     
        Matcher match=pattern.matcher(content);     
        boolean b = match.matches();     
        return b;   
    }  
    /**
     * 去掉一些非法的字符串
     */
    private String filterChar(CharSequence words){     
        String content = words.toString();     
        // This deletes every character outside the same set, so "a-b c!" becomes "abc".
        String regex="[^a-zA-Z0-9\u4E00-\u9FA5]";     
        Pattern pattern=Pattern.compile(regex);     
        return pattern.matcher(content).replaceAll("").trim();   
    }  
    /**
     * 添加标签
     */
    public void addTag(String tagText){
        InputMethodManager imm  = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
        // 显示或者隐藏输入法  
        imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);  
        // The forced show is followed at once by a hide, so the keyboard ends up closed before the
        // activity finishes.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        // The trimmed text is matched against the local custom-tag table. A hit returns that tag's
        // content, id and type. A miss returns the raw text with an empty id and type "desc".
        Tag_ tag = LocalCustomTagDBHandler.getInstance(getApplicationContext()).isFindTheTag(tagText.trim());
        Intent intent = new Intent();
        // The recent-tag handler is opened again for the current user, as in onCreate, before the
        // recent entry is written.
        RecentTagDBHandler.getInstance(getApplicationContext()).initDB(AccountHelper.getInstance().getUserInfo().userId);
        if (tag != null) {
            intent.putExtra("tag_content", tag.getContent());
            intent.putExtra("tag_id", tag.getTagId());
            intent.putExtra("type", tag.getType());
            // The timestamp is stored as epoch seconds in a string. For example, 1700000000123 ms
            // becomes "1700000000".
            RecentTagDBHandler.getInstance(getApplicationContext()).updateRecentTag(tag.getTagId(), tag.getType(), tag.getContent(), new Date().getTime()/1000 + "");
        }else {
            intent.putExtra("tag_content", tagText);
            intent.putExtra("tag_id", "");
            intent.putExtra("type", "desc");
            RecentTagDBHandler.getInstance(getApplicationContext()).updateRecentTag("", "desc", tagText, new Date().getTime()/1000 + "");
        }
        
        // The caller chooses the result code through the result_code extra. Without that extra, -1
        // is used, which equals Activity.RESULT_OK.
        setResult(getIntent().getIntExtra("result_code", -1), intent);
        finish();
    }
    /**
     * Replaces the tags field with three fixed tags of type "diy".
     */
    void test(){
        tags = new ArrayList<Tag_>();
        Tag_ tag = new Tag_();
        tag.setType("diy");
        tag.setTagId("10000");
        tag.setContent("ssssss");
        Tag_ tag2 = new Tag_();
        tag2.setType("diy");
        tag2.setTagId("13050");
        tag2.setContent("哈哈哈哈");
        Tag_ tag3 = new Tag_();
        tag3.setType("diy");
        tag3.setTagId("105500");
        tag3.setContent("啦啦啦啦啦");
        tags.add(tag);
        tags.add(tag2);
        tags.add(tag3);
    }
    
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
    }
    /**
     * Caps the field's length and shows a toast near the top of the screen whenever input is cut.
     */
    class MaxTextLengthFilter implements InputFilter{

        private int mMaxLength;
        Toast toast;

        public MaxTextLengthFilter(int max) {
            // The stored limit is one below the argument, so 9 allows 8 characters, matching the
            // toast text.
            mMaxLength = max-1;
            toast = Toast.makeText(FillCustomLabelContentActivity.this,"输入字符不能超过8个",Toast.LENGTH_SHORT);  
            toast.setGravity(Gravity.TOP, 0, 235);
        }

        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {

            // keep is how many new characters fit: the limit minus the text that remains once the
            // replaced range dend-dstart is removed. For example, with 6 characters present, no
            // selection and a 4-character paste, keep = 8 - 6 = 2, so the toast shows and only the
            // first 2 characters are inserted.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            if (keep < (end-start)){
                toast.show();
            }
            // When keep <= 0 the field is full, so the whole insertion is dropped. Returning null
            // accepts the source unchanged.
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null;
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }
}
