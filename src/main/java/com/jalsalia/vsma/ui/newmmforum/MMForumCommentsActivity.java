/*
 * Shows the comments of one item, whose id comes from the "aid" extra, in two tabs (Jing and All)
 * and lets a logged-in user post a comment or reply to one. Tab switches, refresh and load-more
 * set mCurPage and mCurAction and then call async(action). onConnection builds the result for that
 * action code, and onProcessData applies it to the adapter, the list and the input box. The reply
 * target (mCurUid, mCurUserName, mCurCommentId) is set by list-item taps and the popup and read
 * when sending. clearEditData resets it, and it also runs whenever the layout listener sees the
 * keyboard closed.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.ForumCommentsModel;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.ToastManager;
import com.jalsalia.vsma.view.XListView;
import com.jalsalia.vsma.view.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 所有评论
 *
 */
public class MMForumCommentsActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {

    private Context mContext;
    private ForumCommentsAdpter mAdpter;
    CircleImageView mAvar;
    private EditText mEdit;
    /**
     * Uid of the user being replied to, passed to doWhisper. clearEditData resets it to mInitUid,
     * which is "".
     */
    private String mCurUid;
    private String mInitUid;
    private String mCurUserName;
    /**
     * Comment being replied to. A null value means a top-level comment and is sent as "".
     */
    private String mCurCommentId;
    private XListView mListView;
    private Button mJingTab, mAllTab;
    private View mJingLine, mAllLine;
    private ImageButton mSendBtn;
    /**
     * 1-based page read by onConnection. It is reset to 1 on tab switch and refresh, raised by
     * onLoadMore, and stepped back when an All page comes back null.
     */
    private int mCurPage;
    private String mCurAid;
    /**
     * The list currently shown, ACTION_GET_JING or ACTION_GET_ALL. onRefresh reloads this action.
     */
    private int mCurAction ;
    /**
     * Set by the popup's reply button. While true, onClickContent opens the input directly instead
     * of showing the popup, until clearEditData clears it.
     */
    private boolean isClickReBtn;
    /**
     * Kept current by the global layout listener. openInputMethod toggles the keyboard only when
     * this is false, because toggling would hide a keyboard that is already open.
     */
    private boolean hasShowInput ;
    /**
     * Taken from the "add_comment" extra. It opens the input once, after the first response.
     */
    boolean addComment;
    private View mNoLoginView,mSendComView;
    /**
     * Action codes passed to async and handed back to onConnection and onProcessData. They are
     * separate from the TAB_ values that resetTab takes.
     */
    private static final int ACTION_GET_JING =   1011;
    private static final int ACTION_GET_ALL =    1012;
    private static final int ACTION_SEND_COMMENTS=1013;

    private static final int TAB_JING = 0;
    private static final int TAB_ALL =  1;

    /**
     * From the "page_uid" extra and passed unchanged to doWhisper.
     */
    private String mPageUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_comments_layout);
        mContext = this;
        if (getIntent().hasExtra("aid")){
            mCurAid = getIntent().getStringExtra("aid");
        }
        if (getIntent().hasExtra("page_uid")){
            mPageUid = getIntent().getStringExtra("page_uid");
        }
        mCurUid="";
        mInitUid = "";
        mCurAction = ACTION_GET_JING;
        // Only the value "all" opens the All tab. A missing extra or any other value keeps Jing.
        if (getIntent().hasExtra("type") && getIntent().getStringExtra("type").equals("all")){
            mCurAction = ACTION_GET_ALL;
        }
        addComment = getIntent().getBooleanExtra("add_comment",false);
        mCurPage = 1;
        // Must run after mCurAction is set, because initView loads the first page for that action.
        initView();
        TCAgent.onPageStart(getActivity(),"评论页-全部");

    }

    private void initView() {
        final RelativeLayout mainView = (RelativeLayout) findViewById(R.id.forum_comments_container);
        // The keyboard is taken as open when the root view exceeds the container by more than 100
        // px. For example, root 1920 minus container 1100 gives 820, so it is open. At 100 or less
        // it counts as closed, and clearEditData drops both the typed draft and the reply target.
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = mainView.getRootView().getHeight() - mainView.getHeight();
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    hasShowInput = true;
                } else {
                    hasShowInput = false;
                    clearEditData();
                }
            }
        });
        // A tap on the empty container area reaches onClick, which closes the keyboard.
        mainView.setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("评论");
        mJingLine = findViewById(R.id.forum_comments_jing_line);
        mAllLine = findViewById(R.id.forum_comments_all_line);
        mJingTab = (Button) findViewById(R.id.forum_comments_jing);
        mAllTab = (Button) findViewById(R.id.forum_comments_all);
        mJingTab.setOnClickListener(this);
        mAllTab.setOnClickListener(this);
        mNoLoginView = findViewById(R.id.comment_no_login);
        mNoLoginView.setOnClickListener(this);
        mSendComView = findViewById(R.id.forum_comments_send_container);
        mAvar = (CircleImageView) findViewById(R.id.forum_comments_my_avatar);

        // Must follow the lookups of mNoLoginView, mSendComView and mAvar, which it uses.
        resetButtomView();

        mListView = (XListView) findViewById(R.id.forum_comments_list);
        mListView.setXListViewListener(this);
        mEdit = (EditText) findViewById(R.id.forum_comments_edit);
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text that is non-empty after trimming enables sending. onConnection trims the
                // content before it is sent.
                if (s != null && s.toString().trim().length() > 0)
                {
                    mSendBtn.setImageResource(R.drawable.forum_comment_send_btn);
                    mSendBtn.setEnabled(true);
                }
                else
                {
                    mSendBtn.setImageResource(R.drawable.forum_comment_send_diable_btn);
                    mSendBtn.setEnabled(false);

                }
            }
        });
        // The TextWatcher reads mSendBtn only when the text changes, so the button is looked up
        // here, after the watcher is registered.
        mSendBtn = (ImageButton) findViewById(R.id.forum_comments_send_btn);
        mSendBtn.setOnClickListener(this);
        // Starts disabled because the edit box starts empty.
        mSendBtn.setEnabled(false);
        // The first load opens the tab the caller asked for (type=all: the All tab), else Jing.
        resetTab(mCurAction == ACTION_GET_ALL ? TAB_ALL : TAB_JING);

    }

    /**
     * Updates the tab highlight, restarts at page 1, shows the progress dialog (dismissed in
     * onProcessData) and fetches the first page. Values other than TAB_JING and TAB_ALL do
     * nothing.
     */
    private void resetTab(int action) {
        switch (action) {
            case TAB_JING:
                mJingLine.setVisibility(View.VISIBLE);
                mAllLine.setVisibility(View.INVISIBLE);
                mJingTab.setTextColor(getResources().getColor(R.color.main_text_color_c1));
                mAllTab.setTextColor(getResources().getColor(R.color.main_text_color_c9));
                //切换Tab 需要重新拉到第一页
                mCurPage = 1;
                // Jing has no load-more. onLoadMore always requests the All list.
                mListView.setPullLoadEnable(false);
                mCurAction = ACTION_GET_JING;
                SimpleProgressDialog.getInstance().show(mContext);
                async(ACTION_GET_JING);
                break;
            case TAB_ALL:
                mJingLine.setVisibility(View.INVISIBLE);
                mAllLine.setVisibility(View.VISIBLE);
                mJingTab.setTextColor(getResources().getColor(R.color.main_text_color_c9));
                mAllTab.setTextColor(getResources().getColor(R.color.main_text_color_c1));
                mCurPage = 1;
                mListView.setPullLoadEnable(true);
                mCurAction = ACTION_GET_ALL;
                SimpleProgressDialog.getInstance().show(mContext);
                async(ACTION_GET_ALL);
                break;
        }
    }

    @Override
    protected void onStop() {
        // Hides the keyboard so it does not stay on screen after the activity leaves.
        closeInputMethod();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        closeInputMethod();
        super.onDestroy();
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object result = null;
        if (action == ACTION_GET_JING) {
            try {
                // The boolean is the only difference between the two list requests: true for Jing,
                // false for All, each for page mCurPage.
                result = DataService.getInstance(mContext).getMMComments(mCurAid, true, mCurPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action == ACTION_GET_ALL) {
            try {
                result = DataService.getInstance(mContext).getMMComments(mCurAid, false, mCurPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action == ACTION_SEND_COMMENTS){
            // The text is trimmed before sending. The TextWatcher keeps send disabled for
            // whitespace-only text.
            String content = mEdit.getText().toString().trim();
            String dataId = mCurAid;
            String commentId = "";
            if ( mCurCommentId != null) {
                commentId = mCurCommentId;
            }
            // onProcessData casts this result to Boolean.
            result = DataService.getInstance(mContext).doWhisper(dataId, commentId, content, mCurUid, mPageUid);
        }
        return result;
    }

    @Override
    public void onProcessData(int action, Object resp, Object... params) {
        // The dialog is dismissed for every response, including a null one. A null response steps a
        // failed page load back, then stops the refresh and load-more spinners.
        SimpleProgressDialog.getInstance().dismiss();
        if (resp == null)
        {
            // Only All pages step back. For example, a failed page 3 leaves mCurPage at 2, so the
            // next load-more asks for 3 again.
            if (action == ACTION_GET_ALL && mCurPage > 1) {
                mCurPage--;
            }
        }
        else {
            if (action == ACTION_GET_ALL || action == ACTION_GET_JING) {
                // The adapter is created on the first successful list response and reused
                // afterwards.
                if (mAdpter == null) {
                    mAdpter = new ForumCommentsAdpter(mContext);
                }
                // Page 1 clears the adapter before the new rows are set. Later pages keep the
                // existing data.
                if (mCurPage == 1) {
                    mAdpter.clearData();
                }
                ArrayList<ForumCommentsModel> dataInfo = (ArrayList) resp;
                if (dataInfo != null && dataInfo.size()>0) {
                    //判断返回数据是否错误；
                    if (dataInfo.size() == 1 && dataInfo.get(0).getId().equals("0"))
                    {
                        ToastManager.show(this, false, dataInfo.get(0).getContent());
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        return;
                    }
                    mAdpter.setmData((ArrayList) resp);
                    if (mCurPage == 1) {
                        // The adapter is attached only on page 1. Later pages just notify it.
                        mListView.setAdapter(mAdpter);
                    }
                } else {
                    // An empty page turns load-more off. The toast appears only past page 1, so an
                    // empty first page just shows an empty list.
                    mListView.setPullLoadEnable(false);
                    if (mCurPage > 1)
                        ToastManager.show(this, false, "没有更多数据!");
                }
                mAdpter.notifyDataSetChanged();
                //设置监听回调点击事件
                mAdpter.setOnItemInfoListener(new ForumCommentsAdpter.ItemInfoListener() {
                    @Override
                    public void onClickName(final String uid, final String userName, final String commentId) {

                        // The reply target is stored and the keyboard opened only after checkLogin
                        // reports a logged-in user.
                        AccountHelper.getInstance().checkLogin(mContext, new AccountHelper.AccountCallback() {
                            @Override
                            public void UserInfo(boolean isLogin, AccountHelper.UserInfo info) {
                                if(isLogin) {
                                    mCurUid = uid;
                                    mCurUserName = userName;
                                    mCurCommentId = commentId;
                                    mEdit.setHint("回复了" + userName);
                                    openInputMethod();
                                }
                            }
                        });
                    }

                    @Override
                    public void onClickContent(final String uid, final String userName, final String commentId) {
                        AccountHelper.getInstance().checkLogin(mContext, new AccountHelper.AccountCallback() {
                            @Override
                            public void UserInfo(boolean isLogin, AccountHelper.UserInfo info) {
                                if(isLogin) {
                                    mCurUid = uid;
                                    mCurUserName = userName;
                                    mCurCommentId = commentId;
                                    if (isClickReBtn) {
                                        mEdit.setHint("回复了" + userName);
                                        openInputMethod();
                                    } else {
                                        //弹出popWindow,选择回复或者举报
                                        commentPopupWindow menuWindow = new commentPopupWindow(mContext, mEdit);
                                    }
                                }
                            }
                        });


                    }
                });
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            if (action == ACTION_SEND_COMMENTS){
                SimpleProgressDialog.getInstance().dismiss();
                // On success the draft is cleared and the All tab reloads from page 1, so the new
                // comment shows. The keyboard closes in both cases.
                if ((Boolean)resp){
                    Toast.makeText(mContext, "发布成功！", Toast.LENGTH_SHORT).show();
                    clearEditData();
                    resetTab(TAB_ALL);
                }else{
                    Toast.makeText(mContext, "发布失败！", Toast.LENGTH_SHORT).show();
                }
                closeInputMethod();
            }
        }
        // Stops both spinners on every path that reaches this point, including null responses and
        // send results.
        mListView.stopRefresh();
        mListView.stopLoadMore();

        // addComment is reset here, so only the first response reaching this point reopens the
        // input after 1000 ms.
        if (addComment){
            addComment = false;
            mListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    openInputMethod();
                }
            }, 1000);

        }
    }

    /**
     * Returns the input to a top-level comment. Clearing the text also disables send through the
     * TextWatcher, and the reply fields go back to null and mInitUid.
     */
    private void clearEditData() {
        mEdit.setHint("评论点什么");
        mEdit.setText("");
        mCurCommentId = null;
        mCurUserName = null;
        mCurUid = mInitUid;
        isClickReBtn = false;
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through mEdit's window token, and only when the input method manager
        // reports itself active.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the edit box, then toggles the keyboard only if the layout listener has not already
     * seen it open.
     */
    private void openInputMethod() {
        mEdit.setFocusable(true);
        mEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) mEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!hasShowInput) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        // A container tap is matched by id. The other views are compared against the stored
        // fields.
        if (v.getId() == R.id.forum_comments_container) {
            closeInputMethod();
        } else {
            if (v.equals(mJingTab)) {
                resetTab(TAB_JING);
            }
            if (v.equals(mAllTab)) {
                resetTab(TAB_ALL);
            }

            if (v.equals(mNoLoginView))
            {
                // The bottom bar is redrawn after the login check, whatever its outcome.
                AccountHelper.getInstance().checkLogin(mContext, new AccountHelper.AccountCallback() {
                    @Override
                    public void UserInfo(boolean isLogin, AccountHelper.UserInfo info) {
                        resetButtomView();
                    }
                });
            }
            // Reachable only while the text is non-blank, because the TextWatcher enables the
            // button only then.
            if (v.equals(mSendBtn)) {
                //发布评论
                async(ACTION_SEND_COMMENTS);
            }
        }
    }


    @Override
    public void onRefresh() {
        mCurPage = 1;
        // A refresh re-enables pull-loading on the All tab, since an earlier empty page may have
        // disabled it.
        mListView.setPullLoadEnable(mCurAction == ACTION_GET_ALL);
        async(mCurAction);
    }

    /**
     * Fetches the All list, the only tab that enables pull-load. A failed load is stepped back in
     * onProcessData.
     */
    @Override
    public void onLoadMore() {
        mCurPage++;
        async(ACTION_GET_ALL);
    }



    /**
     * 评论popwindow
     */
    public class commentPopupWindow extends PopupWindow {


        /**
         * Full-screen popup offering reply, report and cancel. It displays itself at the bottom of
         * the parent and closes the keyboard.
         */
        public commentPopupWindow(final Context mContext, View parent) {

            super(mContext);
            // The reply target is copied at construction, so reply and report keep acting on the
            // tapped comment even if the fields change later.
            final String replyUid = mCurUid;
            final String replyUserName = mCurUserName;
            final String replyCommentId = mCurCommentId;

            View view = View.inflate(mContext, R.layout.mm_comments_pop, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            Button btnReply = (Button) view.findViewById(R.id.comments_pop_reply);

            btnReply.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    mCurUid = replyUid;
                    mCurUserName = replyUserName;
                    mCurCommentId = replyCommentId;
                    mEdit.setHint("回复了" + mCurUserName);
                    isClickReBtn = true;
                    dismiss();
                    openInputMethod();
                }
            });

            //处理举报
            Button btnReport = (Button) view.findViewById(R.id.comments_pop_report);
            // The report button is hidden when the logged-in user's id equals the comment author's
            // uid, which at this point equals replyUid.
            if (AccountHelper.getInstance().getUserInfo().userId.equals(mCurUid)) {
                btnReport.setVisibility(View.GONE);
            }
            btnReport.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    AccountHelper.getInstance().checkLogin(mContext, new AccountHelper.AccountCallback() {
                        @Override
                        public void UserInfo(boolean isLogin, AccountHelper.UserInfo info) {
                            if (isLogin) {
                                //举报UI
                                Intent reportIntent= new Intent(mContext,WebActivity.class);
                                reportIntent.putExtra("title","举报");
                                // The report page receives the comment id as to_id and the author
                                // uid as to_uid, plus the parameters added by
                                // WebHandler.addNormalParam.
                                reportIntent.putExtra("url", WebHandler.addNormalParam("https://forum.example/report" + "?type=1&to_id=" + replyCommentId + "&to_uid=" + replyUid, mContext) );
                                startActivity(reportIntent);

                            }
                        }
                    });
                    // The popup is dismissed right after checkLogin is called, without waiting for
                    // its callback.
                    dismiss();
                }
            });


            // A tap on the dimmed container outside the buttons closes the popup.
            view.findViewById(R.id.select_img_container).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();
                }
            });

            //处理取消操作
            Button btnCancel = (Button) view.findViewById(R.id.comments_pop_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();
                }
            });

            this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // An empty drawable gives the popup a background. PopupWindow needs one before outside
            // touches and the back key can dismiss it.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();

            // Hides the keyboard so it does not cover the popup.
            closeInputMethod();
        }

    }

    /**
     * A logged-in user sees the send bar with their avatar, read first from the cached "avatar"
     * preference. An empty cached value starts avarTask. Other users see the login prompt instead.
     */
    private void resetButtomView(){
        if (AccountHelper.getInstance().isLogin(mContext))
        {
            mNoLoginView.setVisibility(View.GONE);
            mSendComView.setVisibility(View.VISIBLE);
            //获取评论头像
            String avarUrl = getActivity().getSharedPreferences("Mamishuo", Context.MODE_PRIVATE).getString("avatar", "");
            if (!TextUtils.isEmpty(avarUrl)) {
                ImageLoaderUtils.loadingImage(mContext, mAvar, avarUrl);
            } else {
                //异步获取头像
                avarTask();
            }
        }else{
            mNoLoginView.setVisibility(View.VISIBLE);
            mSendComView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the avatar URL on a background thread and caches it through saveAvatar, so later
     * calls skip the fetch. It loads the image on the main thread only when the URL is non-empty.
     * An exception is logged and leaves the avatar unset.
     */
    private void avarTask() {
        AsyncTask<String, Void, String> avarTask = new AsyncTask<String, Void, String>() {


            @Override
            protected String doInBackground(String... params) {
                String url = null;
                try {
                    url = DataService.getInstance(getActivity()).refreashAvatar();
                    saveAvatar(url);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                return url;
            }

            @Override
            protected void onPostExecute(String url) {
                if (!TextUtils.isEmpty(url)) {
                    ImageLoaderUtils.loadingImage(mContext, mAvar, url);
                }
            }
        };
        avarTask.execute();

    }
    /**
     * commit writes synchronously. The only caller shown runs on avarTask's background thread.
     */
    final void saveAvatar(String avaUrl) {
        SharedPreferences preference = getActivity().getSharedPreferences("Mamishuo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("avatar",avaUrl);
        editor.commit();
    }

}
