/*
 * Appends the comment rows of one product to a given ViewGroup, one page of PAGE_SIZE at a time,
 * above a footer TextView that stays the last child and shows the loading, retry, more or end
 * state. The constructor adds the footer and starts page 1; each later page comes from loadMore,
 * which is called by outside code or by a tap on the footer. LoadCommentTask fetches a page in the
 * background, then on the main thread inserts the rows, advances mPageNo and decides mHasMore.
 * Together, mLoading and mHasMore keep at most one request running and stop further requests after
 * a short page.
 */
package com.jalsalia.vsma.ui.product;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.ProCommentModel;
import com.jalsalia.vsma.data.model.ProCommentResultModel;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.StringFormatUtil;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 商品评论列表. Fills the given root (a vertical LinearLayout) with the comments of one product,
 * one page at a time: the first page when created, the next on loadMore() (ProductDetailActivity
 * calls it when its scroll view reaches the bottom) or on a tap of the footer row.
 */
public class ProDetailCommentView implements View.OnClickListener {

	// 与商品详情页的评论预览相同的评论级别
	private static final String SCORE_LEVEL = "3";
	/**
	 * Sent as the page size and also used to test for more pages: a page of 10 or more comments
	 * means another page may follow.
	 */
	private static final int PAGE_SIZE = 10;

	private Context mContext;
	private ViewGroup mRoot;
	private String mGoodsId;
	private LayoutInflater mInflater;
	// 最后一行：加载中/查看更多/暂无评论
	private TextView mFootView;
	// 已加载的页数，页码从1开始
	private int mPageNo = 0;
	/**
	 * Set before each request and cleared in onPostExecute, so loadMore calls made during a load
	 * return at once.
	 */
	private boolean mLoading = false;
	private boolean mHasMore = true;

	public ProDetailCommentView(Context context, View root, String goodsId) {
		mContext = context;
		mRoot = (ViewGroup) root;
		mGoodsId = goodsId;
		mInflater = LayoutInflater.from(context);

		mFootView = new TextView(context);
		mFootView.setGravity(Gravity.CENTER);
		int padding = Utils.dip2px(context, 12);
		mFootView.setPadding(padding, padding, padding, padding);
		mFootView.setOnClickListener(this);
		// Added before any comment row, so each later insertion at getChildCount() - 1 lands above
		// the footer.
		mRoot.addView(mFootView);

		// Requests page 1 straight away, since mPageNo starts at 0.
		loadMore();
	}

	/**
	 * Loads the next page, unless one is loading or the last page had fewer than PAGE_SIZE.
	 */
	public void loadMore() {
		if (mLoading || !mHasMore) {
			return;
		}
		mLoading = true;
		mFootView.setText("正在加载...");
		// Asks for page mPageNo + 1. mPageNo only moves forward on success, so after a failure the
		// same page is asked for again.
		new LoadCommentTask().execute(mPageNo + 1);
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}

	private class LoadCommentTask extends AsyncTask<Integer, Void, ProCommentResultModel> {
		/**
		 * Stored on the task so that onPostExecute knows which page came back.
		 */
		int pageNo;

		@Override
		protected ProCommentResultModel doInBackground(Integer... params) {
			pageNo = params[0];
			try {
				// The last argument is the page size as text, "10".
				return DataService.getInstance(mContext).getCommentList(mGoodsId, SCORE_LEVEL,
						false, pageNo, String.valueOf(PAGE_SIZE));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ProCommentResultModel result) {
			mLoading = false;
			if (result == null) {
				// 失败时页码不变，点击重试同一页
				mFootView.setText("加载失败，点击重试");
				return;
			}
			mPageNo = pageNo;
			ArrayList<ProCommentModel> list = result.getCommentList();
			if (list != null) {
				for (ProCommentModel info : list) {
					// 评论行插在最后一行之前
					mRoot.addView(createItem(info), mRoot.getChildCount() - 1);
				}
			}
			// For example, a page of 10 rows leaves more to load, while 7 rows or a null list ends
			// paging, after which loadMore always returns early.
			mHasMore = list != null && list.size() >= PAGE_SIZE;
			if (mHasMore) {
				mFootView.setText("查看更多评论");
			} else if (mRoot.getChildCount() <= 1) {
				mFootView.setText("暂无评论");
			} else {
				mFootView.setText("没有更多评论了");
			}
		}
	}

	/**
	 * One comment row, rendered as the preview in ProductDetailActivity.perfromComment.
	 */
	private View createItem(ProCommentModel info) {
		// Inflated against mRoot, so the row gets the root's layout params, but not attached; the
		// caller adds it at the right position.
		View item = mInflater.inflate(R.layout.pro_detail_comment_item, mRoot, false);
		CircleImageView avatar = (CircleImageView) item.findViewById(R.id.pro_comment_item_avatar);
		TextView baby = (TextView) item.findViewById(R.id.pro_comment_item_baby);
		TextView nickName = (TextView) item.findViewById(R.id.pro_comment_item_nickName);
		TextView content = (TextView) item.findViewById(R.id.pro_comment_item_content);
		// The picture area is hidden for every row.
		item.findViewById(R.id.pro_comment_item_pic_container).setVisibility(View.GONE);
		TextView time = (TextView) item.findViewById(R.id.pro_comment_item_time);
		TextView sku = (TextView) item.findViewById(R.id.pro_comment_item_sku);

		// Without user info, only the baby line is hidden; the nickname and avatar keep whatever
		// the layout sets.
		if (info.getUserInfo() != null) {
			ArrayList<ProCommentModel.babyList> babyList = info.getUserInfo().getBabyList();
			if (babyList != null && babyList.size() > 0) {
				baby.setVisibility(View.VISIBLE);
				StringBuffer buffer = new StringBuffer();
				for (ProCommentModel.babyList babys : babyList) {
					// Each baby adds its gender name, one space, its age and three spaces.
					buffer.append(babys.getGenderName() + " ");
					buffer.append(babys.getAge() + "   ");
				}
				baby.setText(buffer.toString());
			} else {
				baby.setVisibility(View.GONE);
			}
			nickName.setText(info.getUserInfo().getShowName());
			ImageLoaderUtils.loadingImage(mContext, avatar, info.getUserInfo().getAvatar(),
					R.drawable.default_avatar);
		} else {
			baby.setVisibility(View.GONE);
		}
		time.setText(info.getPostAt());
		sku.setText(info.getSizeName());

		String commentStr = null;
		// Scores 5, 3 and 1 get a tag; any other score shows only the content. With score 5 the
		// text becomes "[好评]" followed by the content, and the tag and main_text_color_c1 are
		// passed to StringFormatUtil.
		if (info.getScore() == 5) {
			commentStr = "[好评]";
		} else if (info.getScore() == 3) {
			commentStr = "[中评]";
		} else if (info.getScore() == 1) {
			commentStr = "[差评]";
		}
		if (!TextUtils.isEmpty(commentStr)) {
			String contents = commentStr + info.getContent();
			StringFormatUtil stringFormatUtil = new StringFormatUtil(mContext, contents, commentStr,
					R.color.main_text_color_c1).fillColor();
			content.setText(stringFormatUtil.getResult());
		} else {
			content.setText(info.getContent());
		}
		return item;
	}
}
