/*
 * Builds the rows of a list-view feed of forum articles from a PageModel. Row 0 is an
 * advertisement banner or an empty header, row 9 can be a hot-tag cloud, and every other row binds
 * one article from viewDatas through handleViewStatus. setData must run before the list is shown,
 * because getCount and getView read the model's hot tags. Taps on a row's controls reach onClick,
 * which finds the article through the ItemCacheData tag on the view, updates the article and the
 * row at once, and then either starts an activity or sends a Message to the Handler given in the
 * constructor. Tag taps reach onTagClick.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.synerel.sdk.session.ui.activity.LoginActivity;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.data.model.page.ArticleInfo;
import com.jalsalia.vsma.data.model.page.Datum;
import com.jalsalia.vsma.data.model.page.HotTag;
import com.jalsalia.vsma.data.model.page.HotWhisper;
import com.jalsalia.vsma.data.model.page.PageModel;
import com.jalsalia.vsma.data.model.page.Tag;
import com.jalsalia.vsma.data.model.page.TagConfig;
import com.jalsalia.vsma.data.model.page.Tag_;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.widget.CircleImageView;
import com.jalsalia.vsma.view.widget.CustomUnderLineTextView;
import com.jalsalia.vsma.view.widget.page.ReactViewPage;
import com.jalsalia.vsma.view.widget.page.TagCloudView;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the adapter and also as the single click and tag-click listener for every row it
 * inflates, so listeners are attached once per inflated view.
 */
@SuppressWarnings("deprecation")
public class MMForumPageListAdpter extends BaseAdapter implements
        View.OnClickListener, TagCloudView.OnTagClickListener  {
    /**
     * Articles in display order. A list position maps to an index here by subtracting the header
     * row, and the hot-tag row too when there is one. It is public and also returned by
     * getViewDatas, so other code can change it directly.
     */
    public ArrayList<Datum> viewDatas;
    Context mContext;
    LayoutInflater inflater;

    ImageLoader imageLoader;

    /**
     * Set only by setData. getCount catches the exception from a null model and returns 0, but
     * getView reads the model's hot tags with no such guard.
     */
    PageModel model;

    /**
     * Receives the message that onClick builds for each tap that is not cut short by a login or
     * self-follow check.
     */
    Handler handler;

    /**
     * When this is non-null, row 0 shows the banner and a banner tap is passed to
     * Utils.handleADAction.
     */
    AdDtoForMA advUrl;

    /**
     * Gives the gallery a square size of screenWidth by screenWidth in every inflated row.
     */
    int screenWidth = 0;

    /**
     * One animation instance is shared by the like and collect buttons of all rows. Starting it on
     * one button restarts the same object.
     */
    ScaleAnimation animation;

    /**
     * The four state icons are loaded once in the constructor and reused on every bind and every
     * tap, so no drawable is looked up per row.
     */
    Drawable bravo;
    Drawable unBravo;
    Drawable collect;
    Drawable unCollect;

    /**
     * Reuse info passed to the banner's loadImage call in getView.
     */
    public static final ImageReuseInfo bigReuseInfo = new ImageReuseInfoManger(
            new String[]{"big_720"}).create("big_720");

    public static final ImageReuseInfo smallReuseInfo = new ImageReuseInfoManger(
            new String[]{"small_100"}).create("small_100");

    /**
     * The context is cast to Activity when the screen width is read, so passing a non-Activity
     * context fails here with a ClassCastException.
     */
    public MMForumPageListAdpter(final Context context, final ImageLoader loader,
                                 final Handler handler) {
        mContext = context;
        viewDatas = new ArrayList<Datum>();
        inflater = LayoutInflater.from(mContext);
        imageLoader = loader;
        this.handler = handler;
        screenWidth = AppConfig.getScreenWidth((Activity) mContext);

        // Grows from 1.0 to 1.5 on both axes around a pivot at half the view's width and at its
        // bottom edge. With fill-after off, the view returns to normal size when the 200 ms run
        // ends.
        animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                1.0f);
        animation.setDuration(200);
        animation.setRepeatCount(0);
        animation.setFillAfter(false);

        bravo = mContext.getResources().getDrawable(R.drawable.bravo_1);
        unBravo = mContext.getResources().getDrawable(R.drawable.unbravo_1);
        collect = mContext.getResources().getDrawable(R.drawable.collected_1);
        unCollect = mContext.getResources().getDrawable(R.drawable.uncollect_1);
    }

    @Override
    public int getCount() {
        int size = 0;
        try {
            // One extra row for the header, plus one for the hot-tag row when hot tags exist and
            // rows 1 to 8 are filled. For example, 10 items with hot tags give 12 rows.
            if(model.getHotTag().size() > 0 && viewDatas.size() >= 8) {
                size = viewDatas.size()+2;
            } else {
                size = viewDatas.size()+1;
            }
        } catch (Exception e)
        {
            // A null model, or a null hot-tag list, ends up here and leaves size at 0, so the list
            // shows no rows until setData has run.
            e.printStackTrace();
        }

        return size;
    }

    @Override
    public Object getItem(int position) {
        return viewDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the model and keeps at most its first 10 articles. Later pages come in through
     * addPage.
     */
    public void setData(PageModel model) {

        this.model = model;
        viewDatas.clear();

        int count = model.getData().size();

        // For example, a model with 25 articles puts only the first 10 into viewDatas.
        if (count > 10) {
            count = 10;
        }

        for (int i = 0; i < count; i++) {
            viewDatas.add(model.getData().get(i));
        }

    }

    public PageModel getData() {
        return model;
    }

    public void setAdvUrl(AdDtoForMA url) {
        advUrl = url;
    }

    /**
     * Appends after whatever setData kept, with no cap. This method does not refresh the list
     * itself.
     */
    public void addPage(ArrayList<Datum> pages) {
        viewDatas.addAll(pages);
    }

    public ArrayList<Datum> getViewDatas() {
        return viewDatas;
    }

    /**
     * Binds the article at index position into the row's cached views and builds a fresh
     * ItemCacheData for that bind. Every clickable view of the row shares that object, so onClick
     * can find the article again. The only caller passes viewDatas as data.
     */
    private void handleViewStatus(final ViewCache vc, int position,
                                  ArrayList<Datum> data) {

        // An index past the end leaves the recycled row's views as they were. For example, with 10
        // articles, index 10 binds nothing.
        if (position <= viewDatas.size() - 1) {
            Datum datum = data.get(position);
            ItemCacheData itemCacheData = new ItemCacheData();
            itemCacheData.pos = position;
            ArticleInfo info = datum.getArticleInfo();
            // The avatar is loaded only when a face URL is present. Otherwise the image view is
            // cleared.
            if (!TextUtils.isEmpty(info.getUserInfo().getFace())) {
                ImageLoaderUtils.loadingImage(mContext, vc.avatar, info.getUserInfo().getFace());
                Log.d("user head", "img url=====" +info.getUserInfo().getFace());
            } else {
                vc.avatar.setImageDrawable(null);
            }

            // Every field of the row is set on each bind, because a recycled row still holds the
            // previous article's values.
            vc.userName.setText(info.getUserInfo().getNickname());

            if (TextUtils.isEmpty(info.getUserInfo().getSign())) {
                vc.userIntro.setVisibility(View.GONE);
            } else {
                vc.userIntro.setVisibility(View.VISIBLE);

                // Signatures longer than 8 characters are cut to 8 and given an ellipsis. For
                // example, "abcdefghij" becomes "abcdefgh...".
                String text = info.getUserInfo().getSign();
                if(info.getUserInfo().getSign().length() > 8) {
                    text = info.getUserInfo().getSign().substring(0, 8) + "...";
                } else {
                    text = info.getUserInfo().getSign();
                }
                vc.userIntro.setText(text);
            }

            // Only an isRelate of exactly "follow" shows the followed label with no background.
            // Any other value shows "+" with the follow_button background. onClick reads this text
            // later to choose whether a tap follows or unfollows.
            if (info.getIsRelate().equals("follow")) {
                vc.follow.setText("\u5df2\u5173\u6ce8");
                vc.follow.setBackgroundDrawable(null);
            } else {
                vc.follow.setText("+");
                vc.follow.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.follow_button));
            }

            // The gallery appears only when the first tag carries an image URL. Each bind makes a
            // new PageImageGally adapter and keeps it in itemCacheData, so a share tap can read
            // its first image key.
            if (info.getTags() != null && info.getTags().size() > 0
                    && !TextUtils.isEmpty(info.getTags().get(0).getUrl())) {

                vc.imgBlock.setVisibility(View.VISIBLE);

                PageImageGally gally = new PageImageGally(mContext, imageLoader);
                gally.setData(info.getTags());
                itemCacheData.gally = gally;

                vc.gllery.setAdapter(gally);
                vc.gllery.setCurrentItem(0);

                // Keeps one page on each side of the current page alive inside the pager.
                vc.gllery.setOffscreenPageLimit(1);
            } else {
                vc.imgBlock.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(info.getContent())) {
                vc.content.setVisibility(View.VISIBLE);
                vc.content.setText(info.getContent());
                // The tag lets a tap on the content text find the article, which opens its detail
                // page.
                vc.content.setTag(itemCacheData);
            } else {
                vc.content.setVisibility(View.GONE);
            }

            // Both tag clouds route their taps to onTagClick on this adapter.
            vc.tagList.setOnTagClickListener(this);
            vc.hotTagList.setOnTagClickListener(this);

            // getTagSort returns brand tags first, then "diy" tags, then all others, capped at 10.
            List<Tag_> tags = getTagSort(info);
            if(tags != null && tags.size() > 0) {
                vc.tagList.setVisibility(View.VISIBLE);
                vc.tagList.setTags(tags);
            } else {
                vc.tagList.setVisibility(View.GONE);
            }
            vc.tagList.setTags(getTagSort(info));

            // Concatenating with an empty string turns the numeric count into text before it is
            // set.
            vc.bravoNum.setText(""+info.getCommendNum());
            vc.collectNum.setText(""+info.getCollectNum());

            // Keeps the count views so onClick can update the numbers right after a tap without
            // rebinding the row.
            itemCacheData.bravoNum = vc.bravoNum;
            itemCacheData.collectNum = vc.collectNum;
            // Only an exact "yes" shows the liked icon. Any other value shows the unliked one.
            if (info.getIsCommend().equals("yes")) {
                vc.bravo.setImageDrawable(bravo);
            } else {
                vc.bravo.setImageDrawable(unBravo);
            }

            if (info.getIsCollect().equals("yes")) {
                vc.collect.setImageDrawable(collect);
            } else {
                vc.collect.setImageDrawable(unCollect);
            }

            // The whisper count is followed by a fixed suffix. Tapping this view opens the
            // comments screen.
            vc.commentNum.setText(info.getWhisperNum()+"\u6761\u8bc4\u8bba");
            vc.commentNum.setOnClickListener(this);
            vc.commentNum.setTag(itemCacheData);

            // All action views of the row share this one ItemCacheData, so each of them resolves
            // to the same article index in onClick.
            vc.follow.setTag(itemCacheData);
            vc.share.setTag(itemCacheData);
            vc.collect.setTag(itemCacheData);
            vc.bravo.setTag(itemCacheData);
            vc.more.setTag(itemCacheData);
            vc.addComment.setTag(itemCacheData);

            // Shows up to three hot comments and hides the unused slots. For example, 5 whispers
            // show the first three, and 2 whispers show two and hide the third slot.
            if (info.getHotWhisper().size() > 2) {
                creatHotwhisper(vc.hotComment1, 0, info.getHotWhisper(), itemCacheData);
                creatHotwhisper(vc.hotComment2, 1, info.getHotWhisper(), itemCacheData);
                creatHotwhisper(vc.hotComment3, 2, info.getHotWhisper(), itemCacheData);
            } else if (info.getHotWhisper().size() > 1) {
                creatHotwhisper(vc.hotComment1, 0, info.getHotWhisper(), itemCacheData);
                creatHotwhisper(vc.hotComment2, 1, info.getHotWhisper(), itemCacheData);
                vc.hotComment3.setVisibility(View.GONE);
            } else if (info.getHotWhisper().size() > 0) {
                creatHotwhisper(vc.hotComment1, 0,info.getHotWhisper(), itemCacheData);
                vc.hotComment2.setVisibility(View.GONE);
                vc.hotComment3.setVisibility(View.GONE);
            } else {
                vc.hotComment1.setVisibility(View.GONE);
                vc.hotComment2.setVisibility(View.GONE);
                vc.hotComment3.setVisibility(View.GONE);
            }

            // The tag label area is hidden on every bind. Tapping it in onClick hides it and
            // empties it.
            vc.tagLabels.setVisibility(View.GONE);

        }

    }

    /**
     * One layout, page_item, serves every row. Each position switches between the banner, the
     * article block and the hot-tag block by visibility. Position 0 is the header, positions 1 to
     * 8 bind index position-1, and position 9 is the hot-tag row when hot tags exist. Later rows
     * bind position-2 when hot tags exist and position-1 when they do not.
     */
    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        final ViewCache vc;
        // Inflation, view lookup and listener setup happen only for new rows. Recycled rows bring
        // their ViewCache back through the view tag.
        if (convertView == null) {
            vc = new ViewCache();
            convertView = inflater.inflate(R.layout.page_item, null);

            vc.advImage = (CubeImageView) convertView.findViewById(R.id.adv_view);
            vc.contentBlock = convertView.findViewById(R.id.page_context);
            vc.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            vc.userName = (TextView) convertView.findViewById(R.id.user_name);
            vc.userIntro = (TextView) convertView.findViewById(R.id.user_intro);
            vc.follow = (TextView) convertView.findViewById(R.id.follow);
            vc.imgBlock = (RelativeLayout) convertView.findViewById(R.id.img_block);

            vc.gllery = (ReactViewPage) convertView.findViewById(R.id.image_gllery);
            // Makes the gallery square at full screen width. For example, a 1080-pixel screen
            // gives a 1080×1080 gallery.
            vc.gllery.getLayoutParams().width = screenWidth;
            vc.gllery.getLayoutParams().height = screenWidth;

            vc.imgNum = (TextView) convertView.findViewById(R.id.img_num);
            vc.content = (TextView) convertView.findViewById(R.id.page_cotent);
            vc.more = (TextView) convertView.findViewById(R.id.more_content);

            vc.tagList = (TagCloudView) convertView.findViewById(R.id.page_tag_list);
            vc.share = (ImageView) convertView.findViewById(R.id.share_button);
            vc.collectNum = (TextView) convertView.findViewById(R.id.collected_num);
            vc.collect = (ImageView) convertView.findViewById(R.id.collect_button);
            vc.bravoNum = (TextView) convertView.findViewById(R.id.bravo_num);
            vc.bravo = (ImageView) convertView.findViewById(R.id.bravo_button);

            vc.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
            vc.hotComment1 = (TextView) convertView.findViewById(R.id.hot_comment1);
            vc.hotComment2 = (TextView) convertView.findViewById(R.id.hot_comment2);
            vc.hotComment3 = (TextView) convertView.findViewById(R.id.hot_comment3);
            vc.addComment = (CustomUnderLineTextView) convertView.findViewById(R.id.add_comment);

            vc.hotTags = convertView.findViewById(R.id.hot_tags);
            vc.hotTagList = (TagCloudView) convertView.findViewById(R.id.hot_tag_list);
            vc.tagLabels = (RelativeLayout) convertView.findViewById(R.id.tag_labels);

            vc.gllery.setReactView(vc.imgNum);

            vc.follow.setOnClickListener(this);
            vc.bravo.setOnClickListener(this);
            vc.collect.setOnClickListener(this);
            vc.share.setOnClickListener(this);
            vc.tagLabels.setOnClickListener(this);
            vc.gllery.setOnClickListener(this);
            vc.more.setOnClickListener(this);
            vc.addComment.setOnClickListener(this);
            vc.content.setOnClickListener(this);

            convertView.setTag(vc);
        } else {

            vc = (ViewCache) convertView.getTag();
        }

        // The header row never shows an article. It shows only the banner, or nothing when no ad
        // is set.
        if (position == 0) {

            if (advUrl != null) {
                int wid = AppConfig.getScreenWidth((Activity)mContext);
                // Keeps the banner at a 750:150 ratio of the screen width. For example, 1080
                // pixels wide gives a height of 150*1080/750 = 216.
                int height = 150*wid/750;
                vc.advImage.getLayoutParams().width = wid;
                vc.advImage.getLayoutParams().height = height;

                vc.advImage.setVisibility(View.VISIBLE);
                vc.contentBlock.setVisibility(View.GONE);
                vc.hotTags.setVisibility(View.GONE);

                vc.advImage.loadImage(imageLoader, advUrl.getAdPicUrl(), bigReuseInfo);

                vc.advImage.setOnClickListener(this);
            } else {
                // Without an ad, all three blocks are hidden, so row 0 is still counted but shows
                // nothing.
                vc.advImage.setVisibility(View.GONE);
                vc.contentBlock.setVisibility(View.GONE);
                vc.hotTags.setVisibility(View.GONE);
            }
        } else if (position == 9) {
            if(model.getHotTag().size() > 0) {
                vc.contentBlock.setVisibility(View.GONE);
                vc.advImage.setVisibility(View.GONE);
                vc.hotTags.setVisibility(View.VISIBLE);
                ArrayList<Tag_> tagsHot = new ArrayList<Tag_>();
                // Each HotTag becomes a Tag_ whose content is the title, whose id is the hot tag's
                // id and whose type is "brand", so onTagClick can open it like any other tag.
                for(HotTag hot : model.getHotTag()) {
                    Tag_ tag = new Tag_();
                    tag.setContent(hot.getTitle());
                    tag.setTagId(hot.getId());
                    tag.setType("brand");
                    tagsHot.add(tag);
                }
                vc.hotTagList.setTags(tagsHot);
                vc.hotTagList.setOnTagClickListener(this);
            } else {
                vc.contentBlock.setVisibility(View.VISIBLE);
                vc.advImage.setVisibility(View.GONE);
                vc.hotTags.setVisibility(View.GONE);
                // Without hot tags, position 9 is an ordinary article row at index 8.
                handleViewStatus(vc, position - 1, viewDatas);
            }

        } else if (position > 9) {
            vc.contentBlock.setVisibility(View.VISIBLE);
            vc.advImage.setVisibility(View.GONE);
            vc.hotTags.setVisibility(View.GONE);

            // Past row 9, the hot-tag row shifts articles by one more place. For example, position
            // 10 binds index 8 when hot tags exist and index 9 when they do not.
            if(model.getHotTag().size() > 0) {
                handleViewStatus(vc, position - 2, viewDatas);
            } else {
                handleViewStatus(vc, position - 1, viewDatas);
            }

        } else if (position > 0 && position < 9) {
            vc.contentBlock.setVisibility(View.VISIBLE);
            vc.advImage.setVisibility(View.GONE);
            vc.hotTags.setVisibility(View.GONE);

            handleViewStatus(vc, position - 1, viewDatas);
        }

        return convertView;
    }

    /**
     * Holds the views of one inflated row and is stored as that row's tag, so recycled rows skip
     * findViewById.
     */
    class ViewCache {
        CubeImageView advImage;
        View contentBlock;
        CircleImageView avatar;
        TextView userName;
        TextView userIntro;
        TextView follow;
        RelativeLayout imgBlock;
        ReactViewPage gllery;
        TextView imgNum;
        TextView content;
        TextView more;
        TagCloudView tagList;
        ImageView bravo;
        ImageView collect;
        ImageView share;
        TextView commentNum;
        TextView hotComment1;
        TextView hotComment2;
        TextView hotComment3;
        CustomUnderLineTextView addComment;
        View hotTags;
        TagCloudView hotTagList;
        TextView collectNum;
        TextView bravoNum;
        RelativeLayout tagLabels;




    }

    /**
     * The per-bind tag set on a row's clickable views. pos is the article's index in viewDatas,
     * gally is null when the row has no gallery, and the two TextViews are the count views that
     * onClick updates.
     */
    class ItemCacheData {
        public int pos;
        public PageImageGally gally;
        public TextView bravoNum;
        public TextView collectNum;
    }

    /**
     * Each case either returns early or changes the article and the row at once, then falls
     * through to the single sendMessage at the end. The handler receives the what code together
     * with the tapped view and the article index.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The banner and the tag label area carry no ItemCacheData, so data is null for them.
        // Their cases never read it.
        final ItemCacheData data = (ItemCacheData) v.getTag();

        Message msg = Message.obtain();

        switch (v.getId()) {
            case R.id.follow:
                TextView follow = (TextView) v;
                // A user who is not logged in is sent to the login screen in a new task, and the
                // method returns before any message is sent. The same check guards the like,
                // collect and add-comment taps.
                if (!AccountHelper.getInstance().isLogin(mContext)) {
                    Intent intentLogin = new Intent(mContext,
                            LoginActivity.class);
                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentLogin);
                    return;
                }

                // Following one's own account shows a toast and returns without sending a message.
                if (viewDatas.get(data.pos).getArticleInfo().getUserInfo().getUid().equals(AccountHelper.getInstance().getUserInfo().userId)) {
                    Toast.makeText(mContext, "\u4e0d\u80fd\u5173\u6ce8\u81ea\u5df1",Toast.LENGTH_SHORT).show();

                    return;
                }

                // The direction comes from the button text set in handleViewStatus, and the UI is
                // switched before the handler runs.
                if (follow.getText().equals("+")) {

                    msg.what = MainForumFragment.FOLLOW_SOME_ONE;

                    follow.setText("\u5df2\u5173\u6ce8");
                    follow.setBackgroundDrawable(null);

                    // Writing the new relation into the article keeps the follow state when
                    // handleViewStatus binds the row again.
                    viewDatas.get(data.pos).getArticleInfo().setIsRelate("follow");

                } else {
                    msg.what = MainForumFragment.DISFOLLOW_SOME_ONE;

                    follow.setText("+");
                    follow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.follow_button));

                    viewDatas.get(data.pos).getArticleInfo().setIsRelate("none");
                }


                // The handler receives the tapped button as obj and the article index under "pos".
                msg.obj = follow;
                msg.getData().putInt("pos", data.pos);

                break;

            case R.id.share_button:
                // Share uses the article id (a_id, the one the DB rows keep) under "aid". The key
                // "cotent" is spelled as it stands here.
                msg.what = MainForumFragment.SHARE_PAGE;

                msg.getData().putString("aid", viewDatas.get(data.pos).getAId());
                msg.getData().putString("title",
                        "\u5206\u4eab" + viewDatas.get(data.pos).getArticleInfo().getUserInfo().getNickname() + "\u7684\u5988\u54aa\u8bf4");

                String cotent = viewDatas.get(data.pos).getArticleInfo().getContent();

                msg.getData().putString("cotent", cotent);
                // img_key is null when the row had no gallery, meaning its first tag had no image
                // URL.
                msg.getData().putString("img_key", data.gally == null ? null : data.gally.getFirstImageKey());

                break;

            // The ad action runs here, and the message is still sent afterwards with what left
            // unset.
            case R.id.adv_view:
                Utils.handleADAction(advUrl, mContext);
                break;

            // Hides the tag label area and removes its child views. handleViewStatus hides it
            // again on the next bind anyway.
            case R.id.tag_labels:

                v.setVisibility(View.GONE);
                ((RelativeLayout)v).removeAllViews();

                break;

            // Tapping the content or the "more" text opens a web page for the article. Its URL is
            // built from the article id and passed through WebHandler.addNormalParam. to_uid is
            // added only when the article has user info.
            case R.id.page_cotent:
            case R.id.more_content:


                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "\u8bf4\u8bf4");
                String url = "https://feed.forum.example/detail?a_id=" + viewDatas.get(data.pos).getArticleInfo().getId();
                intent.putExtra("url", WebHandler.addNormalParam(url, mContext));

                intent.putExtra("curId", viewDatas.get(data.pos)
                        .getArticleInfo().getId());

                if (viewDatas.get(data.pos).getArticleInfo().getUserInfo() != null) {
                    intent.putExtra("to_uid",viewDatas.get(data.pos).getArticleInfo().getUserInfo().getUid());
                }

                mContext.startActivity(intent);
                break;

            case R.id.bravo_button:
                ImageView bravo = (ImageView) v;
                if (!AccountHelper.getInstance().isLogin(mContext)) {
                    Intent intentLogin = new Intent(mContext,
                            LoginActivity.class);
                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentLogin);
                    return;
                }

                msg.what = MainForumFragment.BRAVO_UNBRAVO_PAGE;

                // Toggles the like state. The count goes up by 1 when liking and down by 1 when
                // unliking, never below 0.
                if (viewDatas.get(data.pos).getArticleInfo().getIsCommend()
                        .equals("no")) {
                    bravo.setImageDrawable(this.bravo);
                    // Attaches the shared scale animation and starts it right away, so the icon
                    // swells briefly after the drawable is swapped.
                    bravo.setAnimation(animation);
                    animation.startNow();

                    viewDatas.get(data.pos).getArticleInfo().setIsCommend("yes");
                    long data2 = viewDatas.get(data.pos).getArticleInfo().getCommendNum() + 1;
                    viewDatas.get(data.pos).getArticleInfo().setCommendNum(data2);
                } else {
                    bravo.setImageDrawable(unBravo);
                    bravo.setAnimation(animation);
                    animation.startNow();

                    viewDatas.get(data.pos).getArticleInfo().setIsCommend("no");

                    long num = 0;
                    if(viewDatas.get(data.pos).getArticleInfo().getCommendNum() > 0){
                        num = viewDatas.get(data.pos).getArticleInfo().getCommendNum() -1;
                    }
                    long data2 = num;
                    viewDatas.get(data.pos).getArticleInfo().setCommendNum(data2);
                }


                // Shows the count that was just written, through the view kept in ItemCacheData.
                // For example, 7 becomes 8 on a like and 6 on an unlike.
                data.bravoNum.setText(viewDatas.get(data.pos).getArticleInfo().getCommendNum()+"");
                msg.obj = bravo;
                msg.getData().putInt("pos", data.pos);


                break;

            // Tapping the comment count or any hot comment opens the comments screen in read mode,
            // with add_comment set to false. No login is needed for this.
            case R.id.comment_num:
            case R.id.hot_comment1:
            case R.id.hot_comment2:
            case R.id.hot_comment3:
                Intent i = new Intent(mContext, MMForumCommentsActivity.class);

                i.putExtra("aid", viewDatas.get(data.pos).getArticleInfo()
                        .getId());
                i.putExtra("add_comment", false);

                i.putExtra("page_uid", viewDatas.get(data.pos)
                        .getArticleInfo().getUserInfo().getUid());

                mContext.startActivity(i);
                break;

            // Opens the same comments screen, but with add_comment set to true. This one needs a
            // login first.
            case R.id.add_comment:

                if (!AccountHelper.getInstance().isLogin(mContext)) {
                    Intent intentLogin = new Intent(mContext,
                            LoginActivity.class);
                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentLogin);
                    return;
                }

                Intent ii = new Intent(mContext, MMForumCommentsActivity.class);

                ii.putExtra("aid", viewDatas.get(data.pos).getArticleInfo()
                        .getId());
                ii.putExtra("add_comment", true);

                ii.putExtra("page_uid", viewDatas.get(data.pos)
                        .getArticleInfo().getUserInfo().getUid());


                mContext.startActivity(ii);
                break;

            case R.id.collect_button:
                ImageView collect = (ImageView) v;
                if (!AccountHelper.getInstance().isLogin(mContext)) {
                    Intent intentLogin = new Intent(mContext,
                            LoginActivity.class);
                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentLogin);
                    return;
                }

                // The count is kept at or above 0 in the same way as likes.
                msg.what = MainForumFragment.COLLECT_UNCOLLECT_PAGE;
                // Only an exact "no" is treated as not collected, so any other value takes the
                // uncollect branch.
                if (viewDatas.get(data.pos).getArticleInfo().getIsCollect()
                        .equals("no")) {
                    collect.setImageDrawable(this.collect);
                    collect.setAnimation(animation);
                    animation.startNow();

                    viewDatas.get(data.pos).getArticleInfo().setIsCollect("yes");
                    long data2 = viewDatas.get(data.pos).getArticleInfo().getCollectNum() + 1;
                    viewDatas.get(data.pos).getArticleInfo().setCollectNum(data2);
                } else {
                    collect.setImageDrawable(unCollect);
                    collect.setAnimation(animation);
                    animation.startNow();

                    viewDatas.get(data.pos).getArticleInfo().setIsCollect("no");

                    long num = 0;
                    if(viewDatas.get(data.pos).getArticleInfo().getCollectNum() > 0){
                        num = viewDatas.get(data.pos).getArticleInfo().getCollectNum() -1;
                    }

                    long data2 = num;
                    viewDatas.get(data.pos).getArticleInfo().setCollectNum(data2);
                }

                // The new collect count is shown through the view kept in ItemCacheData.
                data.collectNum.setText(viewDatas.get(data.pos).getArticleInfo().getCollectNum()+"");

                msg.obj = collect;
                msg.getData().putInt("pos", data.pos);


                break;
        }


        // Reached by every case that does not return. For a view whose id has no case, what stays
        // at its default of 0.
        handler.sendMessage(msg);

    }

    /**
     * Only tags with a non-empty id open the tag detail screen. The context is cast to Activity to
     * start it.
     */
    @Override
    public void onTagClick(int position, Tag_ tag) {
        if(!TextUtils.isEmpty(tag.getTagId())) {
            Intent intent = new Intent(mContext, TagDetailActivity.class);
            intent.putExtra("tag_id", tag.getTagId());
            intent.putExtra("content", tag.getContent());
            ((Activity) mContext).startActivity(intent);
        }
    }

    /**
     * Scratch lists shared across calls. getTagSort fills them and clears all three before it
     * returns, so each call starts with them empty.
     */
    ArrayList<Tag_> brandTags = new ArrayList<Tag_>();
    ArrayList<Tag_> customTags = new ArrayList<Tag_>();
    ArrayList<Tag_> tags = new ArrayList<Tag_>();

    /**
     * Sorts an article's tags into brand, then "diy", then all other types, keeping the order
     * within each group. An article with null tags gives an empty list.
     */
    private List<Tag_> getTagSort(ArticleInfo mInfo) {
        if (mInfo.getTags() == null) {
            return new ArrayList<Tag_>();
        }
        for (Tag tag : mInfo.getTags()) {
            // Each Tag's TagConfig list and each config's tag list are walked without null checks.
            for(TagConfig tgCfg : tag.getTagConfig()) {
                for(Tag_ t_ : tgCfg.getTags()) {
                    if(t_.getType().equals("brand")){
                        if(brandTags.size() == 0) {
                            brandTags.add(t_);
                        } else {
                            // only the first collected brand tag is compared
                            Iterator<Tag_> iterator = brandTags.iterator();
                            if(iterator.hasNext()) {
                                Tag_ bh = iterator.next();
                                // The new brand tag is compared only with the first brand tag in
                                // the list. For ids A, B, A the result is A, B, while A, B, B
                                // gives A, B, B.
                                if(!t_.getTagId().equals(bh.getTagId())) {
                                    brandTags.add(t_);
                                }
                            }

                        }
                    } else if(t_.getType().equals("diy")) {
                        customTags.add(t_);
                    } else {
                        tags.add(t_);
                    }
                }
            }
        }


        ArrayList<Tag_> total = new ArrayList<Tag_>();
        total.addAll(brandTags);
        total.addAll(customTags);
        total.addAll(tags);

        brandTags.clear();
        customTags.clear();
        tags.clear();

        // At most 10 tags are returned, as a subList view of the new list. For example, 13 sorted
        // tags give the first 10.
        if(total.size() > 10) {
            return total.subList(0, 10);
        }

        return total;
    }

    /**
     * Shows one hot comment in the given slot, makes it visible, and tags it with the row's
     * ItemCacheData so a tap opens the comments screen. The whisper list must have an entry at
     * pos.
     */
    private void creatHotwhisper(TextView commentView, int pos,
                                 List<HotWhisper> whisper, ItemCacheData data) {
        commentView.setVisibility(View.VISIBLE);
        commentView.setOnClickListener(this);
        commentView.setTag(data);

        // An empty reply target gives "nickname:content". Otherwise the text is the nickname, a
        // reply marker, "@", the target, ":" and then the content.
        if(TextUtils.isEmpty(whisper.get(pos).getToWho())) {
            commentView.setText(whisper.get(pos).getUserInfo().getNickname() + ":" + whisper.get(pos).getContent());
        } else {
            commentView.setText(whisper.get(pos).getUserInfo().getNickname() + "\u56de\u590d@" + whisper.get(pos).getToWho() + ":" +whisper.get(pos).getContent());
        }

    }


}
