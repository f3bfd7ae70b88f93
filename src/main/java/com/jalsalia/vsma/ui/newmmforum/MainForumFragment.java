/*
 * Shows the forum post feed: it fetches posts from the network, caches them in a per-user local
 * database capped at 250 rows, and pages them into an XListView ten at a time from that database.
 * Work is keyed by action codes: async or sync calls hand an action to onConnection, which does
 * the network and database work and returns a result, and onProcessData applies that result to the
 * adapter, the tip bar and the fail view. Pull-to-refresh reruns the network load and replaces the
 * adapter, while load-more reads the next batch from the database, using the index field as the
 * offset. Follow, like, collect and share actions arrive as messages on onClikHandle, the handler
 * given to the adapter, and handleMessage turns them into the same action calls. The photo button
 * and onActivityResult carry a save path through the camera or album into the picture editor.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.synerel.session.Session;
import com.synerel.session.utils.UserEntityKeeper;
import com.synerel.session.manager.SessionCallback;
import com.synerel.session.entity.UserEntity;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.DBHandler.MMForumDBHandler;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.data.model.page.Datum;
import com.jalsalia.vsma.data.model.page.PageModel;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.common.BaseFragment;
import com.jalsalia.vsma.ui.product.ShareAgentActivity;
import com.jalsalia.vsma.ui.usercenter.ModifyUploadPicActivity;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.XListView;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.util.ArrayList;

public class MainForumFragment extends BaseFragment implements
        View.OnClickListener, XListView.IXListViewListener, Handler.Callback {

    /**
     * Action codes shared by async/sync, onConnection, onProcessData and handleMessage; the
     * adapter's messages use the same values as their what field, so changing one value breaks
     * that routing.
     */
    public static final int GET_NEW_PAGE_DATA = 101;
    public static final int GET_PAGE_LIST_FROM_LOCAL = 102;
    public static final int FOLLOW_SOME_ONE = 103;
    public static final int DISFOLLOW_SOME_ONE = 104;
    public static final int BRAVO_UNBRAVO_PAGE = 105;
    public static final int COLLECT_UNCOLLECT_PAGE = 106;
    public static final int SHARE_PAGE = 107;
    public static final int GET_ADV_ID = 108;

    /**
     * Request codes for the album and camera results handled in onActivityResult.
     */
    public static final int SELECT_PICTURE = 1002;
    public static final int TAKE_PICTURE = 1001;

    /**
     * Batch size for every database read, both on refresh and on load-more.
     */
    public static final int PER_LOAD_PAGE_NUM = 10;

    /**
     * Set while a pull-to-refresh is in flight so a second pull does not queue another network
     * load; cleared when the load result is processed or when load-more starts.
     */
    private boolean isRefreshAct;
    boolean isLoading;
    XListView xListView;

    ImageView addPhoto;
    SelectPopupWindow mPicPopup;
    /**
     * Path where the camera writes the photo; it is taken from the popup and later sent to the
     * editor, and it survives recreation through the saved state.
     */
    String mUploadPath = "";
    MMForumPageListAdpter adpter;

    View mLoadFail;

    TextView pageListTips;
    private View mContentView;
    private View mTitleView;

    private long reLastRefreshTime=0;

    public ImageLoader mImageLoader;
    TextView failText;
    ImageView failImg;

    /**
     * Count of posts already shown from the database, used as the start offset for the next
     * load-more. Example: a refresh shows 10, so index is 10; load-more passes "10", gets 10 more
     * and index becomes 20; a final batch of 4 makes it 24.
     */
    int index=0;
    /**
     * Number of fetched posts whose id was not yet in the database, shown in the refresh toast.
     */
    int updateNum;
    /**
     * Handler that uses this fragment as its callback; it is created in onCreate on the main
     * thread, so handleMessage and the sync calls it makes run there.
     */
    Handler onClikHandle;

    /**
     * Ad list written during the background network load and read when the new adapter is built;
     * only its first entry is used.
     */
    ArrayList<AdDtoForMA> advList=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading and error placeholders are both set to the same logo image for every picture in
        // the list.
        mImageLoader = ImageLoaderFactory.create(getActivity());
        DefaultImageLoadHandler handle = (DefaultImageLoadHandler) mImageLoader.getImageLoadHandler();
        handle.setLoadingResources(R.drawable.logo_bg_2x);
        handle.setErrorResources(R.drawable.logo_bg_2x);
        onClikHandle=new Handler(this);
        // The path is restored only when a saved state exists; otherwise it stays an empty string
        // until the photo button sets it.
        if (savedInstanceState != null) {
            mUploadPath = savedInstanceState.getString("upload_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera or album may outlive this fragment, so the save path comes back with it.
        outState.putString("upload_path", mUploadPath);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept across view recreation, so the first load, the progress dialog
        // and the page-enter statistics happen only once. On later calls the cached view is taken
        // off its old parent before being returned, because a view can have only one parent; if it
        // has no parent it is returned as is with no refresh.
        if(mContentView==null) {
            mContentView = inflater.inflate(
                    R.layout.fragment_main_forum_layout, null);
            initView();
            SimpleProgressDialog.getInstance().show(getActivity());
            async(GET_NEW_PAGE_DATA);
            CpPage page = new CpPage("page_woshimami_home");
            CpPage.enter(page);
        }else if(mContentView.getParent()!=null){

            ((ViewGroup)mContentView.getParent()).removeView(mContentView);
            // 等View重新attach后再刷新数据
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    refreashData();
                }
            });
        }

        return mContentView;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Picks the database table before any load runs: "default" when logged out, otherwise the
        // user's id, so each account keeps its own cache. onAttach comes before onCreateView, so
        // the first load already reads the right table.
        if(!AccountHelper.getInstance().isLogin(getActivity().getApplicationContext())){
            //未登录时使用默认表
            MMForumDBHandler.getInstance(getActivity().getApplicationContext()).initDB("default");
        }else{
            MMForumDBHandler.getInstance(getActivity().getApplicationContext()).initDB(AccountHelper.getInstance().getUserInfo().userId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "妈咪说");
        // Each block overwrites the previous one's text and visibility; logged out, the login tip
        // at the end wins, logged in, the guide tip shows until the guide is done.
        if (TextUtils.isEmpty(UserEntityKeeper.readAccessToken().getUserName())) {
            pageListTips.setVisibility(View.VISIBLE);
            pageListTips.setText(getResources().getString(R.string.mmforum_page_list_tip1));
        } else {
            pageListTips.setVisibility(View.GONE);
        }

        if(!AccountHelper.getInstance().isDoneGuide){
            pageListTips.setVisibility(View.VISIBLE);
            pageListTips.setText(getResources().getString(R.string.mmforum_page_list_tip3));
        }else{
            pageListTips.setVisibility(View.GONE);
        }

        if (!AccountHelper.getInstance().isLogin(getActivity().getApplicationContext())) {
            pageListTips.setVisibility(View.VISIBLE);
            pageListTips.setText(getResources().getString(R.string.mmforum_page_list_tip2));
        }

    }

    /**
     * Public so the host can update the tip after a login change; the null check covers calls made
     * before onCreateView has bound the views. Unlike onResume, it only considers the login state.
     */
    public void resetViewStatus(){
        if(pageListTips!=null) {

            if (!AccountHelper.getInstance().isLogin(getActivity().getApplicationContext())) {
                pageListTips.setVisibility(View.VISIBLE);
                pageListTips.setText(getResources().getString(R.string.mmforum_page_list_tip2));
            } else {
                pageListTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "妈咪说");
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Binds views and listeners; the view lookups need mContentView to be inflated first, and both
     * pull directions are enabled so onRefresh and onLoadMore are reached.
     */
    private void initView() {
        xListView = (XListView) mContentView.findViewById(R.id.page_list);
        pageListTips = (TextView) mContentView.findViewById(R.id.login_tips);
        addPhoto = (ImageView) mContentView.findViewById(R.id.photo_btn);
        mLoadFail = mContentView.findViewById(R.id.load_fail);
        pageListTips.setOnClickListener(this);
        addPhoto.setOnClickListener(this);
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        mTitleView=mContentView.findViewById(R.id.rl_location_title);
        mContentView.findViewById(R.id.failed_refresh).setOnClickListener(this);
         failText= (TextView) mContentView.findViewById(R.id.tv_fail_title);
         failImg= (ImageView) mContentView.findViewById(R.id.tv_fail_image);


    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object data = null;
        switch (action) {
            case GET_NEW_PAGE_DATA:

                PageModel mData=null;
                ArrayList<Datum> mData2=null;
                try {
                    mData = DataService.getInstance(getActivity()).getPageStream();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    //获取广告模块
                    advList=DataService.getInstance(getActivity()).getADBlockListInfo("817");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The guide status is only asked for when logged in; otherwise it keeps its
                // previous value, which onResume and onProcessData read.
                if (AccountHelper.getInstance().isLogin(getActivity().getApplicationContext())) {
                    try {
                        AccountHelper.getInstance().isDoneGuide = DataService.getInstance(getActivity()).checkGuideIFDone();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // A non-empty network result goes through the database and comes back as a
                // PageModel; any other outcome returns the cached rows as a plain list, which
                // onProcessData tells apart with instanceof.
                if (mData != null && mData.getData().size() > 0) {
                    int insertionNum=0;

                    //统计表里还没有的说说数量
                    for (int i = 0; i < mData.getData().size(); i++) {
                        if (!MMForumDBHandler.getInstance(getActivity().getApplicationContext()).findPageIfExists(mData.getData().get(i).getAId())) {
                            insertionNum++;
                        }
                    }


                    this.updateNum=insertionNum;


                    //刷新就是插入或更新说说列表
                    MMForumDBHandler.getInstance(getActivity().getApplicationContext()).insertOrUpdatePages(mData);

                    //检查数据库里是否说说数量超过了250条，本地数据库方便快速加载
                    int rows = MMForumDBHandler.getInstance(getActivity().getApplicationContext()).getRowCount();
                    // Keeps at most 250 rows by deleting the surplus. Example: 262 rows after an
                    // insert deletes 12, leaving 250.
                    if (rows > 250) {
                        MMForumDBHandler.getInstance(getActivity().getApplicationContext()).deleteRowsOfData(rows-250);

                    }

                    //当网络刷新正常时，从数据库读取下次加载的位置坐标下标
                    mData.setData(MMForumDBHandler.getInstance(getActivity().getApplicationContext()).getPageStartFromIdByNum("",PER_LOAD_PAGE_NUM));
                    index=mData.getData().size();
                    data = mData;


                } else {
                    //当网络未刷新时，从数据库读取缓存数据重新显示并显示加载位置坐标下标

                    mData2=MMForumDBHandler.getInstance(getActivity().getApplicationContext()).getPageStartFromIdByNum("",PER_LOAD_PAGE_NUM);
                    index=mData2.size();
                    data=mData2;
                }



                break;

            case GET_PAGE_LIST_FROM_LOCAL:
                // Reads the next batch starting at the offset passed by onLoadMore; index only
                // grows when rows came back, so an empty read keeps the same offset for the next
                // try.
                ArrayList<Datum> tempData=null;
                try {
                    tempData =MMForumDBHandler.getInstance(getActivity().getApplicationContext()).getPageStartFromIdByNum(params[0].toString(),PER_LOAD_PAGE_NUM);
                    if(tempData!=null&&tempData.size()>0) {
                        index+=tempData.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                data = tempData;
                break;
            case FOLLOW_SOME_ONE:
                // params[0] is the row position in the adapter's data, and the user id of that
                // row's author is sent to the service.
                try {
                    int pos = (Integer) params[0];
                    data = DataService.getInstance(getActivity())
                            .doOrUndoFollowSomeOne(adpter.getViewDatas().get(pos).getArticleInfo().getUserInfo().getUid(), true);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure yields an empty string, which onProcessData treats as not done.
                    data = "";
                }

                break;
            case DISFOLLOW_SOME_ONE:
                try {
                    int pos = (Integer) params[0];
                    data = DataService.getInstance(getActivity())
                            .doOrUndoFollowSomeOne(adpter.getViewDatas().get(pos).getArticleInfo().getUserInfo().getUid(), false);

                } catch (Exception e) {
                    e.printStackTrace();
                    data = "";
                }

                break;
            case BRAVO_UNBRAVO_PAGE:
                // Sends the post's article id; the same call both likes and unlikes, and the local
                // state is flipped in onProcessData.
                try {
                    int pos = (Integer) params[0];
                    data = DataService.getInstance(getActivity())
                            .doOrUndoBravo(adpter.getViewDatas().get(pos).getArticleInfo().getId());

                } catch (Exception e) {
                    e.printStackTrace();
                    data = "";
                }
                break;
            case COLLECT_UNCOLLECT_PAGE:
                try {
                    int pos = (Integer) params[0];
                    data = DataService.getInstance(getActivity())
                            .doOrUndoCollect(adpter.getViewDatas().get(pos).getArticleInfo().getId());


                } catch (Exception e) {
                    e.printStackTrace();
                    data = "";
                }
                break;
            default:
                break;
        }

        return data;
    }

    @Override
    public void onProcessData(int action, final Object data, Object... params) {
        switch (action) {
            case GET_NEW_PAGE_DATA:

                SimpleProgressDialog.getInstance().dismiss();
                // The guide tip is hidden only when the refresh just reported the guide as done
                // and the tip still shows the guide text, so a login tip stays in place.
                if (AccountHelper.getInstance().isDoneGuide && pageListTips.getText().equals(getResources().getString(R.string.mmforum_page_list_tip3))) {
                    pageListTips.setVisibility(View.GONE);
                }
                // Both indicators are stopped because this load can be started by the first view
                // creation, by pull-to-refresh or by the retry button.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                isRefreshAct=false;
                if (data != null) {

                    // A PageModel means the network load worked; its data is already the first
                    // database batch.
                    if(data instanceof  PageModel){

                        if(((PageModel) data).getData().size()<=0){
                            failText.setText("目前无任何说说");
                            failImg.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "目前无任何说说", Toast.LENGTH_SHORT);
                            showFailView();
                        }else{
                            xListView.setVisibility(View.VISIBLE);
                            mLoadFail.setVisibility(View.GONE);
                            // Each refresh builds a new adapter with the current ad and handler
                            // instead of updating the old one, so load-more after this appends to
                            // the fresh list.
                            adpter = new MMForumPageListAdpter(mActivity, mImageLoader,onClikHandle);
                            if(advList!=null&&advList.size()>0){
                                adpter.setAdvUrl(advList.get(0));
                            }
                            adpter.setData(((PageModel) data));
                            xListView.setAdapter(adpter);
                            adpter.notifyDataSetChanged();
                        }

                    }else {

                        // List branch: the network gave nothing, so the cached rows are shown
                        // after telling the user there is nothing new.
                        Toast.makeText(getActivity(), "没有新的说说", Toast.LENGTH_SHORT).show();

                        if(((ArrayList) data).size()<=0){
                            failText.setText("目前无任何说说");
                            failImg.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "目前无任何说说", Toast.LENGTH_SHORT).show();
                            showFailView();
                        }else{

                            xListView.setVisibility(View.VISIBLE);
                            mLoadFail.setVisibility(View.GONE);
                            adpter = new MMForumPageListAdpter(mActivity, mImageLoader,onClikHandle);
                            if(advList!=null&&advList.size()>0){
                                adpter.setAdvUrl(advList.get(0));
                            }
                            // A freshly built adapter is expected to have no data yet, so the
                            // cached list is wrapped in a PageModel to match setData.
                            if(adpter.getData()==null) {
                                PageModel tempModul = new PageModel();
                                tempModul.setData(((ArrayList) data));
                                adpter.setData(tempModul);
                            }

                            adpter.notifyDataSetChanged();
                            xListView.setAdapter(adpter);
                        }

                    }


                    // The refresh toast is shown only for a non-empty network result, never for
                    // cached rows.
                    if(data==null||!(data instanceof PageModel)||((PageModel) data).getData().size()<=0){

                    }else {

                        // A custom toast placed 45 dp below the top, with a message view 44 dp
                        // high spanning the screen width.
                        final Toast toast=new Toast(getActivity());
                        toast.setGravity(Gravity.TOP, 0, Utils.dip2px(getActivity(),45));

                        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
                        View toastRoot = inflater.inflate(R.layout.mm_refresh_pop, null);
                        toastRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        TextView messageTextView = (TextView) toastRoot.findViewById(R.id.refresh_pop_tips);
                        messageTextView.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.getScreenWidth(getActivity()), Utils.dip2px(getActivity(),44)));

                        // Example: 3 posts not yet in the database gives "3条新说说"; 0 gives the
                        // already-latest text.
                        if(updateNum>0){
                            messageTextView.setText(updateNum+"条新说说");
                        }else{
                            messageTextView.setText("已为最新内容");

                        }
                        toast.setMargin(0, 0);
                        toast.setView(toastRoot);
                        toast.show();

                        if (toast != null) {
                            // The toast is cancelled 2000 ms after it shows, which can be sooner
                            // than its default duration.
                            toast.getView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toast.cancel();
                                }
                            }, 2000);
                        }
                    }
                } else {

                    Toast.makeText(getActivity(), "目前无任何说说", Toast.LENGTH_SHORT).show();
                    failText.setText("网络有点不给力...");
                    failImg.setVisibility(View.VISIBLE);
                    showFailView();
                }



                break;
            case GET_PAGE_LIST_FROM_LOCAL:
                SimpleProgressDialog.getInstance().dismiss();
                // A non-empty batch is appended to the current adapter; a null or empty one only
                // reports that there is nothing more. adpter must already exist, which holds once
                // a refresh has shown rows.
                if (data != null&&((ArrayList) data).size()>0) {
                    adpter.addPage(((ArrayList) data));
                    adpter.notifyDataSetChanged();
                } else if(data == null||((ArrayList) data).size()==0) {
                    Toast.makeText(getActivity(), "没有更多说说了", Toast.LENGTH_SHORT).show();
                }

                xListView.stopRefresh();
                xListView.stopLoadMore();
                break;
            case FOLLOW_SOME_ONE:
                TextView followView = (TextView) params[1];
                // A non-empty reply updates the row's relation value and shows the reply text as
                // the toast; an empty reply writes the row as it stands in the adapter back to the
                // database.
                if (!data.toString().equals("")) {
                    int pos = (Integer) params[0];
                    adpter.getViewDatas().get(pos).getArticleInfo().setIsRelate("none");
                    Toast.makeText(getActivity(), data.toString(),
                            Toast.LENGTH_SHORT).show();
                    adpter.notifyDataSetChanged();


                }else{
                    MMForumDBHandler.getInstance(getActivity().getApplicationContext()).insertOrUpdatePage(adpter.getViewDatas().get((Integer) params[0]));

                }

                break;
            case DISFOLLOW_SOME_ONE:
                // Same flow as following, with the opposite relation value; the tapped view is
                // re-enabled whatever the outcome, so it must have been disabled before the
                // message was sent.
                TextView tf = (TextView) params[1];
                if (!data.toString().equals("")) {
                    int pos = (Integer) params[0];
                    adpter.getViewDatas().get(pos).getArticleInfo().setIsRelate("follow");
                    Toast.makeText(getActivity(), data.toString(),
                            Toast.LENGTH_SHORT).show();
                    adpter.notifyDataSetChanged();


                }else{
                    MMForumDBHandler.getInstance(getActivity().getApplicationContext()).insertOrUpdatePage(adpter.getViewDatas().get((Integer) params[0]));

                }

                tf.setEnabled(true);

                break;
            case BRAVO_UNBRAVO_PAGE:
                ImageView bravoView = (ImageView) params[1];
                if (!data.toString().equals("")) {
                    int pos = (Integer) params[0];

                    // Toggles the like flag locally and moves the count by one, never below zero.
                    // Example: liked with count 5 becomes unliked with 4; liked with count 0 stays
                    // at 0; not liked with 7 becomes liked with 8.
                    if ("yes".equals(adpter.getViewDatas().get(pos).getArticleInfo().getIsCommend())) {
                        adpter.getViewDatas().get(pos).getArticleInfo().setIsCommend("no");

                        long i = 0;
                        if(adpter.getViewDatas().get(pos).getArticleInfo().getCommendNum()>0){
                            i = adpter.getViewDatas().get(pos)
                                    .getArticleInfo().getCommendNum()-1;
                        }

                        adpter.getViewDatas().get(pos).getArticleInfo().setCommendNum(i);


                    } else {
                        adpter.getViewDatas().get(pos).getArticleInfo().setIsCommend("yes");
                        long i = adpter.getViewDatas().get(pos)
                                .getArticleInfo().getCommendNum() + 1;
                        adpter.getViewDatas().get(pos).getArticleInfo().setCommendNum(i);

                    }
                    adpter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), data.toString(),
                            Toast.LENGTH_SHORT).show();


                }else{
                    MMForumDBHandler.getInstance(getActivity().getApplicationContext()).insertOrUpdatePage(adpter.getViewDatas().get((Integer) params[0]));

                }

                bravoView.setEnabled(true);


                break;
            case COLLECT_UNCOLLECT_PAGE:
                ImageView collectView = (ImageView) params[1];
                if (!data.toString().equals("")) {
                    int pos = (Integer) params[0];
                    // Same toggle as likes for the collect flag and count, floored at zero, with
                    // the tapped view re-enabled at the end.
                    if ("yes".equals(adpter.getViewDatas().get(pos)
                            .getArticleInfo().getIsCollect())) {
                        adpter.getViewDatas().get(pos).getArticleInfo().setIsCollect("no");
                        long i =0;
                        if(adpter.getViewDatas().get(pos).getArticleInfo().getCollectNum()>0){
                            i= adpter.getViewDatas().get(pos)
                                .getArticleInfo().getCollectNum()-1;
                        }


                        adpter.getViewDatas().get(pos).getArticleInfo().setCollectNum(i);

                    } else {
                        adpter.getViewDatas().get(pos).getArticleInfo().setIsCollect("yes");
                        long i = adpter.getViewDatas().get(pos)
                                .getArticleInfo().getCollectNum() + 1;
                        adpter.getViewDatas().get(pos).getArticleInfo().setCollectNum(i);
                    }

                    Toast.makeText(getActivity(), data.toString(),
                            Toast.LENGTH_SHORT).show();
                    adpter.notifyDataSetChanged();



                }else{
                    MMForumDBHandler.getInstance(getActivity().getApplicationContext()).insertOrUpdatePage(adpter.getViewDatas().get((Integer) params[0]));
                }
                collectView.setEnabled(true);


                break;
            default:
                break;
        }

    }

    /**
     * Used when the cached view is attached again, so returning to the tab reloads the network
     * data behind the progress dialog.
     */
    private void refreashData() {
        SimpleProgressDialog.getInstance().show(getActivity());
        async(GET_NEW_PAGE_DATA);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.photo_btn:

                // The popup opens only after the login check reports a logged-in user; when logged
                // out nothing opens and mUploadPath is left unchanged.
                AccountHelper.getInstance().checkLogin(getActivity().getApplicationContext(), new AccountHelper.AccountCallback() {
                    @Override
                    public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
                        if (isLogin) {
                            // The popup's save path is kept because gotoModifyPic later reads it.
                            mPicPopup = new SelectPopupWindow(MainForumFragment.this,mContentView ,1);
                            mUploadPath = mPicPopup.getSavePath();
                        }
                    }
                });
                break;

            case R.id.login_tips:
                if (pageListTips.getText().equals(getResources().getString(R.string.mmforum_page_list_tip1))) {

                    // Tip 1 starts registration; when the session reports a login, the host
                    // activity is finished, with a null check because the fragment may be detached
                    // by then.
                    Session.startRegister(getActivity(), new SessionCallback() {
                        @Override
                        public void callback(UserEntity userEntity) {

                            if (Session.isLogin()) {
                                if (getActivity() != null) {

                                   getActivity().finish();
                                }

                            }

                        }
                    });


                } else if (pageListTips.getText().equals(getResources().getString(R.string.mmforum_page_list_tip2))) {
                    AccountHelper.getInstance().checkLogin(getActivity(), new AccountHelper.AccountCallback() {
                        @Override
                        public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
                            if (isLogin) {
                                pageListTips.setVisibility(View.GONE);
                            }
                        }
                    });
                } else if (pageListTips.getText().equals(getResources().getString(R.string.mmforum_page_list_tip3))) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), IntroPageActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.failed_refresh:
                SimpleProgressDialog.getInstance().show(getActivity());
                // 101 is GET_NEW_PAGE_DATA, so the retry button reruns the full network load, here
                // through sync instead of async.
                sync(101);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        //从网络刷新

        if(!isRefreshAct){
            isRefreshAct=true;

            async(GET_NEW_PAGE_DATA);

        }

    }

    @Override
    public void onLoadMore() {
        //从数据库加载
        isRefreshAct=false;
        async(GET_PAGE_LIST_FROM_LOCAL, "" + index);

    }

    /**
     * Dismisses the progress dialog too, since every fail path reaches here while it may still be
     * showing.
     */
    private void showFailView() {
        SimpleProgressDialog.getInstance().dismiss();
        xListView.setVisibility(View.GONE);
        mLoadFail.setVisibility(View.VISIBLE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result carries no image in the intent, so an empty intent is used and the
        // editor finds the photo through mUploadPath. The 500 ms delay runs before the editor
        // starts. An album result is forwarded as the returned intent itself whenever it is not
        // null, whatever the result code.
        if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent modifyIntent = new Intent();
                    gotoModifyPic(true, modifyIntent);

                }
            }, 500);
        } else if (requestCode == SELECT_PICTURE && data != null) {
            gotoModifyPic(false, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Builds a share page link from the post id and the sharing user's id, and passes the title,
     * text and image key to the share screen inside a single PageSharer extra.
     */
    void goShareActivity(String aid,String uid,String title,String content,String key) {
        String url = "http://feed.forum.example/detail?aid=" + aid + "&u_share=" + uid;
        Intent intent = new Intent(getActivity(), ShareAgentActivity.class);
        ShareAgentActivity.PageSharer sharer = new ShareAgentActivity.PageSharer();
        sharer.url = url;
        sharer.title = title;
        sharer.image = key;
        sharer.content = content;
        LogUtils.debug("goShareActivity() image:" + sharer.image);
        intent.putExtra("SHARER", sharer);
        startActivity(intent);

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){

            case FOLLOW_SOME_ONE://关注事件
                sync(FOLLOW_SOME_ONE,msg.getData().getInt("pos"),msg.obj);
                break;
            case DISFOLLOW_SOME_ONE://取消关注事件
                sync(DISFOLLOW_SOME_ONE,msg.getData().getInt("pos"),msg.obj);
                break;
            case BRAVO_UNBRAVO_PAGE://点赞事件
                sync(BRAVO_UNBRAVO_PAGE,msg.getData().getInt("pos"),msg.obj);
                break;
            case COLLECT_UNCOLLECT_PAGE://收藏事件
                sync(COLLECT_UNCOLLECT_PAGE,msg.getData().getInt("pos"),msg.obj);
                break;
            case SHARE_PAGE://分享事件
                // Share reads the aid, title, "cotent" and img_key bundle keys and uses the
                // logged-in user's id as the sharer.
                goShareActivity(msg.getData().getString("aid"), AccountHelper.getInstance().getUserInfo().userId, msg.getData().getString("title"), msg.getData().getString("cotent"), msg.getData().getString("img_key"));
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A popup that uses the refresh-toast layout with a fade-in, spans the full width and shows
     * itself below the parent view as soon as it is built. The empty background together with
     * focusable and outside-touchable lets a tap outside dismiss it.
     */
    public class TipsWindow extends PopupWindow {
        private int nums;
        public TipsWindow(Context mContext, View parent) {
            super(mContext);
            View view = View.inflate(mContext, R.layout.mm_refresh_pop, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
            TextView messageTextView = (TextView) view.findViewById(R.id.refresh_pop_tips);
            messageTextView.setText(nums+"条新说说");
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            showAsDropDown(parent);
            this.update();
        }

        private void setNum(int num){
            nums=num;
        }


    }

    /**
     * Opens the picture editor with the source, image type 3, the screen width as default size and
     * the camera save path, using request code 3, a code that onActivityResult here only passes on
     * to the superclass.
     */
    private void gotoModifyPic(boolean isCamera, Intent modifyIntent) {
        modifyIntent.setClass(getActivity(), ModifyUploadPicActivity.class);
        modifyIntent.putExtra("from", isCamera ? "camera" : "pics");
        modifyIntent.putExtra("img_type", 3);
        // The save path is set by a logged-in tap on the photo button.
        modifyIntent.putExtra("file_path",mUploadPath);
        modifyIntent.putExtra("default_size", AppConfig.getScreenWidth(getActivity()));
        startActivityForResult(modifyIntent, 3);
    }


}
