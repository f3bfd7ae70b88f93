/*
 * Shows a list of forum comments. Each row is built from a recycled view whose child views are
 * kept in a ViewCache tag, then filled from the ForumCommentsModel at that position. Tapping the
 * bravo icon first checks login through AccountHelper. It then flips the item's commend state and
 * count in memory, sends the change on a background doThread and redraws the list. Taps on the
 * nickname or the row are passed to the ItemInfoListener.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.ForumCommentsModel;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.StringFormatUtil;
import com.jalsalia.vsma.view.widget.CircleImageView;

import java.util.ArrayList;

public class ForumCommentsAdpter extends BaseAdapter {
    Context mContext;
    private LayoutInflater inflater;
    private ArrayList<ForumCommentsModel> mData;
    private ItemInfoListener mItemInfoListener;

    public ForumCommentsAdpter(Context ctx) {
        mContext = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * The first call keeps the caller's list itself as the backing list. Later calls append to it,
     * so clearData followed by setmData adds to that same list. It also means clearData empties
     * the list first passed in.
     */
    public void setmData(ArrayList<ForumCommentsModel> data) {
        if (mData != null)
            mData.addAll(data);
        else
            mData = data;
    }

    public void clearData() {
        if (mData != null)
            mData.clear();
    }

    @Override
    public int getCount() {
        // Returns 0 until setmData has supplied a list, so the list view draws no rows and never
        // calls getView before then.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ForumCommentsModel getItem(int i) {
        // Only valid after setmData and for a position below getCount().
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across appends, clears or
        // reordering.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewCache vc = null;
        // A null view means there is nothing to recycle, so the row is inflated and its children
        // are looked up once. A reused row gets them back from its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.forum_comments_item, null);
            vc = new ViewCache();
            vc.nickName = (TextView) view.findViewById(R.id.comment_item_nickName);
            vc.time = (TextView) view.findViewById(R.id.comment_item_time);
            vc.num = (TextView) view.findViewById(R.id.comment_item_num);
            vc.content = (TextView) view.findViewById(R.id.comment_item_content);
            vc.avatar = (CircleImageView) view.findViewById(R.id.comment_item_avatar);
            vc.bravo = (ImageView) view.findViewById(R.id.comment_item_bravo);
            view.setTag(vc);
        } else
            vc = (ViewCache) view.getTag();

        // Captured as final so the click handlers below act on the item bound in this call. A
        // recycled row gets fresh handlers each time it is rebound.
        final ForumCommentsModel itemInfo = mData.get(i);
        if (itemInfo.getUserInfo() != null && itemInfo.getUserInfo().getNickname() != null)
            vc.nickName.setText(itemInfo.getUserInfo().getNickname());
        else
            vc.nickName.setText("");
        if (itemInfo.getCreate_time() != null)
            vc.time.setText(itemInfo.getCreate_time());
        else
            vc.time.setText("");
        if (itemInfo.getCommend_num() != null)
            vc.num.setText(itemInfo.getCommend_num());
        else
            vc.num.setText("");
        String commentStr = itemInfo.getTo_who();
        // The text becomes the fixed prefix, then the target name, then ": " and the comment. For
        // target "X" and content "hi" that is the prefix followed by "X: hi".
        String content = "回复了" + commentStr + ": " + itemInfo.getContent();
        // The styled text from StringFormatUtil is used only when both the content and the target
        // name are non-empty. Otherwise the plain content is shown with no prefix.
        if (!TextUtils.isEmpty(itemInfo.getContent()) && !TextUtils.isEmpty(commentStr)) {
            StringFormatUtil spanStr = new StringFormatUtil(mContext, content, commentStr,
                    R.color.main_text_color_c6).fillColor();
            vc.content.setText(spanStr.getResult());
        } else
            vc.content.setText(itemInfo.getContent());
        if (!TextUtils.isEmpty(itemInfo.getIs_commend())) {
            // Only the exact value "no" shows the unliked icon. Any other non-empty value counts
            // as liked.
            if (itemInfo.getIs_commend().equals("no"))
                vc.bravo.setImageResource(R.drawable.unbravo_1);
            else
                vc.bravo.setImageResource(R.drawable.bravo_1);
            vc.bravo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    AccountHelper.getInstance().checkLogin(mContext, new AccountHelper.AccountCallback() {
                        @Override
                        public void UserInfo(boolean loginStatus, AccountHelper.UserInfo userInfo) {
                            try {
                                if (loginStatus) {
                                    // A count of "3" with state "no" becomes "4" and "yes".
                                    // Tapping again gives back "3" and "no". A count that is not a
                                    // number throws NumberFormatException, which is caught, so
                                    // nothing changes.
                                    int num = Integer.parseInt(itemInfo.getCommend_num());
                                    String isCommend;
                                    if (itemInfo.getIs_commend().equals("no")) {
                                        num++;
                                        isCommend = "yes";
                                    } else {
                                        num--;
                                        isCommend = "no";
                                    }
                                    itemInfo.setCommend_num(num + "");
                                    itemInfo.setIs_commend(isCommend);
                                    mData.set(i, itemInfo);
                                    // The request runs off the UI thread. The in-memory count and
                                    // icon are updated at once and are not reconciled with the
                                    // request's outcome.
                                    new doThread(itemInfo.getId()).start();
                                    ForumCommentsAdpter.this.notifyDataSetChanged();
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
        } else
            vc.bravo.setOnClickListener(null);
        // A listener must be set through setOnItemInfoListener before rows can be tapped.
        // The nickname passed on is null when getUserInfo() is null.
        vc.nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                mItemInfoListener.onClickName(itemInfo.getUid(),
                        itemInfo.getUserInfo() == null ? null : itemInfo.getUserInfo().getNickname(),
                        itemInfo.getId());
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                mItemInfoListener.onClickContent(itemInfo.getUid(),
                        itemInfo.getUserInfo() == null ? null : itemInfo.getUserInfo().getNickname(),
                        itemInfo.getId());
            }
        });
        // The avatar is loaded only when a non-empty URL is present.
        if (itemInfo.getUserInfo() != null && !TextUtils.isEmpty(itemInfo.getUserInfo().getAvatar()))
            ImageLoaderUtils.loadingImage(mContext, vc.avatar, itemInfo.getUserInfo().getAvatar());
        return view;
    }

    public void setOnItemInfoListener(ItemInfoListener itemInfoListener) {
        mItemInfoListener = itemInfoListener;
    }

    public interface ItemInfoListener {
        void onClickName(String uid, String nickname, String id);

        void onClickContent(String uid, String nickname, String id);
    }

    /**
     * Holds one row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewCache {
        public CircleImageView avatar;
        public TextView nickName;
        public TextView time;
        public TextView num;
        public TextView content;
        public ImageView bravo;
    }

    /**
     * Each like tap starts its own thread. Any exception from the request is printed and dropped.
     */
    private class doThread extends Thread {
        private String wid;

        public doThread(String id) {
            wid = id;
        }

        @Override
        public void run() {
            try {
                DataService.getInstance(mContext).doCommendWhisper(wid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
