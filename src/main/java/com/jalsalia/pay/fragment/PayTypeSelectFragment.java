/*
 * Shows the payment methods allowed for an order and records the user's choice in the shared
 * PayTypeSelectModel. After the session callback fires, it registers a local receiver, resets the
 * selection, reads the last used pay type from preferences and asks PayManager to load the pay
 * types. The answer arrives as ACTION_GET_PAYTYPE_RESULT, which either opens a retry dialog or
 * builds one row per supported type. Clicks update selectPayType and move the highlight. The
 * bank-card row depends on a saved bank and on ChangeBankCardActivity, which reports back through
 * ACTION_PAY_CHANGE_CARD. The host reads the result through getPayTypeSelectModel.
 */
package com.jalsalia.pay.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.base.LocalBroadcastManager;
import com.synerel.base.utils.PreferenceUtils;
import com.synerel.session.Session;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.manager.SessionCallback;
import com.jalsalia.cart.R;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.jalsalia.pay.activity.ChangeBankCardActivity;
import com.jalsalia.pay.common.PayConstants;
import com.jalsalia.pay.common.PayConstants.ACTIONS;
import com.jalsalia.pay.common.PayConstants.PAY_TYPE;
import com.jalsalia.pay.manager.PayManager;
import com.jalsalia.pay.model.entity.BankListCacheBean;
import com.jalsalia.pay.model.entity.OrderModelForPay;
import com.jalsalia.pay.model.entity.PayTypeSelectCacheBean;
import com.jalsalia.pay.model.entity.PayTypeSelectModel;
import com.jalsalia.pay.model.entity.PayTypeSupportModel;

import java.util.ArrayList;

public class PayTypeSelectFragment extends Fragment implements OnClickListener {

	private FrameLayout mLoadingLayout;// 加载框
	/**
	 * Set to true only by a successful result broadcast and back to false by a failed one, which
	 * is what lets checkHasLoadPayTypes decide whether to fetch again.
	 */
	protected boolean hasLoadPayTypes;// 是否已经加载了可用的支付方式
	/**
	 * This is the instance held by PayTypeSelectCacheBean, so the selection written here is shared
	 * with other readers of that cache. It stays null until getPayTypes runs.
	 */
	private PayTypeSelectModel mSelectModel;
	private LinearLayout mPayTypeContainer;
	private OrderModelForPay order_info;
	/**
	 * The row currently highlighted; refreshCheckState clears it before highlighting a new row,
	 * which keeps a single ordinary row selected.
	 */
	private View mCurrentView;
	private BankListCacheBean.Bank defaultBank;
	private TextView mBankNameText;
	/**
	 * Holds -1 until the preference is read. It decides whether the list collapses behind "other"
	 * and whether a saved bank name is reused.
	 */
	private int lastPayType;
	private View rootview;
	private ChangeCardBroadcastReceiver receiver;
	/**
	 * bankPayView, mBankNameText and changeBankBtn are assigned only when the list contains the
	 * card type, yet the change-card receiver uses all three.
	 */
	private View bankPayView;
	private TextView changeBankBtn;

	public PayTypeSelectFragment() {
		lastPayType = -1;
	}

	/**
	 * 100 lies outside the PAY_TYPE id range of -1 to 7, so the "other" row's tag never matches a
	 * real pay type.
	 */
	private final int OTHER_PAY = 100;// "其他"支付方式代表的id

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.paytype_container_layout, null);
		mLoadingLayout = (FrameLayout) rootview.findViewById(R.id.loading_layout);
		mPayTypeContainer = (LinearLayout) rootview.findViewById(R.id.pay_type_container);
		// The fragment must be created with an "order_info" serializable argument, which every
		// fetch passes on to PayManager.
		order_info = (OrderModelForPay) getArguments().getSerializable("order_info");

		// Loading waits for the session, so the receiver and mSelectModel both stay null until
		// this callback runs.
		Session.getSession(getActivity(), new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				getPayTypes();
			}
		});

		return rootview;
	}

	/**
	 * 获取支付方式
	 */
	private void getPayTypes() {
		// 用于更换默认卡及支付方式获取结果的通知广播
		IntentFilter filter = new IntentFilter(ACTIONS.ACTION_PAY_CHANGE_CARD);
		filter.addAction(ACTIONS.ACTION_GET_PAYTYPE_RESULT);
		receiver = new ChangeCardBroadcastReceiver();
		// Registered here and removed in onDetach; both actions are handled by the same receiver.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);

		mSelectModel = PayTypeSelectCacheBean.getInstance().payTypeSelectModel;
		// 重置选中的支付方式
		mSelectModel.selectPayType = PAY_TYPE.PAY_TYPE_NONE;

		lastPayType = PreferenceUtils.getValue(getActivity(), PayConstants.PAY_SHARE_KEY,
				PayConstants.PAY_TYPE.PAY_TYPE_KEY, -1);

		// The result is not returned by this call; it comes back as an ACTION_GET_PAYTYPE_RESULT
		// broadcast.
		PayManager.getInstance().getPayTypes(getActivity(), order_info);
	}

	/**
	 * 检查是否加载过支付方式(同时预加载)
	 * 
	 * @return
	 */
	public boolean checkHasLoadPayTypes() {
		// When this returns false, the caller should wait: the loading overlay stays visible until
		// the result broadcast hides it or the user cancels the failure dialog.
		if (hasLoadPayTypes) {
			return true;
		} else {
			// 否则弹出loading框,获取支付方式
			mLoadingLayout.setVisibility(View.VISIBLE);
			PayManager.getInstance().getPayTypes(getActivity(), order_info);
			return false;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Without this step the receiver would keep acting on views and the model after the
		// fragment has gone.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	/**
	 * 从payTypeSupportModel中过滤准备好需要显示的支付方式
	 * 
	 * @param payTypeSupportModel
	 */
	private void fillPayTypeView(PayTypeSupportModel payTypeSupportModel) {
		// Clearing first keeps retries and repeat loads from adding duplicate rows.
		mPayTypeContainer.removeAllViews();
		// Rows follow the order of PayManager's payTypeList. Only the first entry becomes the
		// default selection, and only if it is one of the five handled types; for example,
		// [WEIXIN, ALIPAY] preselects WeChat.
		ArrayList<Integer> payTypeList = PayManager.getInstance().payTypeList;
		int size = payTypeList.size();
		for (int i = 0; i < size; i++) {
			int item = payTypeList.get(i);
			if (item == PAY_TYPE.PAY_TYPE_ALIPAY) {
				View view = getActivity().getLayoutInflater().inflate(R.layout.paytype_item_layout, mPayTypeContainer,
						false);
				setTextValue(view, R.id.paytype_title_tv, getString(R.string.pay_type_alipay));
				ImageView img = (ImageView) view.findViewById(R.id.paytype_iv);
				img.setImageResource(R.drawable.icon_pay_alipay_client);
				view.setTag(PAY_TYPE.PAY_TYPE_ALIPAY);
				mPayTypeContainer.addView(view);
				view.setOnClickListener(this);

				// 默认选中第0个
				if (i == 0) {
					mSelectModel.selectPayType = PAY_TYPE.PAY_TYPE_ALIPAY;
					mCurrentView = view;
					view.setSelected(true);
				}
			} else if (item == PAY_TYPE.PAY_TYPE_WEIXIN) {
				View view = getActivity().getLayoutInflater().inflate(R.layout.paytype_item_layout, mPayTypeContainer,
						false);
				setTextValue(view, R.id.paytype_title_tv, getString(R.string.pay_type_weixin));
				ImageView img = (ImageView) view.findViewById(R.id.paytype_iv);
				img.setImageResource(R.drawable.icon_pay_weixin);
				view.setTag(PAY_TYPE.PAY_TYPE_WEIXIN);
				mPayTypeContainer.addView(view);
				view.setOnClickListener(this);

				// 默认选中第0个
				if (i == 0) {
					mSelectModel.selectPayType = PAY_TYPE.PAY_TYPE_WEIXIN;
					mCurrentView = view;
					view.setSelected(true);
				}
			} else if (item == PAY_TYPE.PAY_TYPE_CARD) {
				bankPayView = getActivity().getLayoutInflater().inflate(R.layout.paytype_item_layout,
						mPayTypeContainer, false);
				setTextValue(bankPayView, R.id.paytype_title_tv, getString(R.string.pay_type_card));
				mBankNameText = (TextView) bankPayView.findViewById(R.id.paytype_discribe_tv);
				mBankNameText.setVisibility(View.VISIBLE);
				mBankNameText.setText(getString(R.string.pay_type_card_desc));
				ImageView img = (ImageView) bankPayView.findViewById(R.id.paytype_iv);
				img.setImageResource(R.drawable.icon_pay_bank);
				bankPayView.setTag(PAY_TYPE.PAY_TYPE_CARD);
				mPayTypeContainer.addView(bankPayView);
				bankPayView.setOnClickListener(this);

				// 默认选中第0个
				if (i == 0) {
					mSelectModel.selectPayType = PAY_TYPE.PAY_TYPE_CARD;
					mCurrentView = bankPayView;
					bankPayView.setSelected(true);
				}

				// 预填充
				changeBankBtn = (TextView) bankPayView.findViewById(R.id.paytyp_bt);
				changeBankBtn.setVisibility(View.VISIBLE);
				changeBankBtn.setOnClickListener(this);
				// Restores the bank saved in preferences so that the card row can show it without
				// opening the chooser.
				mSelectModel.bank.payType = PreferenceUtils.getValue(getActivity(), PayConstants.PAY_SHARE_KEY,
						PayConstants.BANK.BANK_TYPE, "");
				mSelectModel.bank.bankId = PreferenceUtils.getValue(getActivity(), PayConstants.PAY_SHARE_KEY,
						PayConstants.BANK.BANK_ID, "");
				mSelectModel.bank.bankName = PreferenceUtils.getValue(getActivity(), PayConstants.PAY_SHARE_KEY,
						PayConstants.BANK.BANK_NAME, "");
				// A saved name is reused only if card was the last pay type. Otherwise it is
				// cleared in memory and in preferences, so clicking the card row opens the
				// chooser.
				if (TextUtils.isEmpty(mSelectModel.bank.bankName)) {
					changeBankBtn.setVisibility(View.GONE);
				} else {
					if (lastPayType == PAY_TYPE.PAY_TYPE_CARD) {
						changeBankBtn.setVisibility(View.VISIBLE);
						mBankNameText.setText(mSelectModel.bank.bankName);
					} else {
						mSelectModel.bank.bankName = "";
						PreferenceUtils.saveValue(getActivity(), PayConstants.PAY_SHARE_KEY, PayConstants.BANK.BANK_NAME,
								"");
						changeBankBtn.setVisibility(View.GONE);
					}
				}
			} else if (item == PAY_TYPE.PAY_TYPE_COD_CARD) {
				View view = getActivity().getLayoutInflater().inflate(R.layout.paytype_item_layout, mPayTypeContainer,
						false);
				setTextValue(view, R.id.paytype_title_tv, getString(R.string.pay_type_cod_card));
				ImageView img = (ImageView) view.findViewById(R.id.paytype_iv);
				img.setImageResource(R.drawable.icon_pay_cod_card);
				view.setTag(PAY_TYPE.PAY_TYPE_COD_CARD);
				mPayTypeContainer.addView(view);
				view.setOnClickListener(this);

				// 默认选中第0个
				if (i == 0) {
					mSelectModel.selectPayType = PAY_TYPE.PAY_TYPE_COD_CARD;
					mCurrentView = view;
					view.setSelected(true);
				}
			} else if (item == PAY_TYPE.PAY_TYPE_COD_CASH) {
				View view = getActivity().getLayoutInflater().inflate(R.layout.paytype_item_layout, mPayTypeContainer,
						false);
				setTextValue(view, R.id.paytype_title_tv, getString(R.string.pay_type_cod_cash));
				ImageView img = (ImageView) view.findViewById(R.id.paytype_iv);
				img.setImageResource(R.drawable.icon_pay_cod_cash);
				view.setTag(PAY_TYPE.PAY_TYPE_COD_CASH);
				mPayTypeContainer.addView(view);
				view.setOnClickListener(this);

				// 默认选中第0个
				if (i == 0) {
					mSelectModel.selectPayType = PAY_TYPE.PAY_TYPE_COD_CASH;
					mCurrentView = view;
					view.setSelected(true);
				}
			}
		}

		// 有上次的支付方式且可选方式超过3个时,只显示前3个,其余收进"其他"选项
		if (lastPayType != -1 && size > 3) {
			int count = mPayTypeContainer.getChildCount();
			for (int i = 3; i < count; i++) {
				mPayTypeContainer.getChildAt(i).setVisibility(View.GONE);
			}
			View view = getActivity().getLayoutInflater().inflate(R.layout.paytype_item_other_layout,
					mPayTypeContainer, false);
			view.setTag(OTHER_PAY);
			mPayTypeContainer.addView(view);
			view.setOnClickListener(this);
		}
		// Tells listeners that the rows are ready, including the case where no default could be
		// chosen.
		Intent it = new Intent(ACTIONS.ACTION_PAYTYPE_LOAD_COMPLETE);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(it);
	}

	@Override
	public void onClick(View view) {
		// The change-bank button carries no tag, so i is null in that branch; it is only unboxed
		// in the other branches.
		Integer i = (Integer) view.getTag();
		if (view.getId() == R.id.paytyp_bt) {// 更换银行卡按钮
			Intent it = new Intent(getActivity(), ChangeBankCardActivity.class);
			getActivity().startActivity(it);
		} else {
			if (i.intValue() == PAY_TYPE.PAY_TYPE_WALLET) {
				// Wallet is an independent toggle and does not replace selectPayType.
				mSelectModel.isUseWallet = (mSelectModel.isUseWallet ? false : true);
			} else if (i.intValue() == PAY_TYPE.PAY_TYPE_WEIXIN) {
				mSelectModel.selectPayType = PAY_TYPE.PAY_TYPE_WEIXIN;
			} else if (i.intValue() == PAY_TYPE.PAY_TYPE_ALIPAY) {
				mSelectModel.selectPayType = PAY_TYPE.PAY_TYPE_ALIPAY;
			} else if (i.intValue() == PAY_TYPE.PAY_TYPE_COD_CARD) {
				mSelectModel.selectPayType = PAY_TYPE.PAY_TYPE_COD_CARD;
			} else if (i.intValue() == PAY_TYPE.PAY_TYPE_COD_CASH) {
				mSelectModel.selectPayType = PAY_TYPE.PAY_TYPE_COD_CASH;
			} else if (i.intValue() == PAY_TYPE.PAY_TYPE_CARD) {
				// Without a chosen bank, the click only opens the chooser. The card becomes the
				// selection later, when ACTION_PAY_CHANGE_CARD arrives.
				if (TextUtils.isEmpty(mSelectModel.bank.bankName)) {
					// 还没有选择银行卡时,进入选卡页面
					Intent it = new Intent(getActivity(),ChangeBankCardActivity.class);
					getActivity().startActivity(it);
				} else {
					mSelectModel.selectPayType = PAY_TYPE.PAY_TYPE_CARD;
				}
			} else if (i.intValue() == OTHER_PAY) {
				// Shows every row from index 3 on and hides "other". The early return keeps the
				// "other" row from ever being highlighted.
				int count = mPayTypeContainer.getChildCount();
				for (int j = 3; j < count; j++) {
					mPayTypeContainer.getChildAt(j).setVisibility(View.VISIBLE);
				}
				view.setVisibility(View.GONE);
				return;
			}

			refreshCheckState(view, i);
		}
	}

	/**
	 * 刷新选中效果
	 * 
	 * @param view
	 * @param i
	 */
	private void refreshCheckState(View view, Integer i) {
		// Ordinary rows behave as a single choice, while the wallet row mirrors isUseWallet.
		if (i.intValue() != PAY_TYPE.PAY_TYPE_WALLET) {
			// Clicking the row that is already selected changes nothing.
			if (!view.isSelected()) {
				if (mCurrentView != null) {
					mCurrentView.setSelected(false);
				}
				view.setSelected(true);
				mCurrentView = view;
			}
		} else {
			view.setSelected(mSelectModel.isUseWallet);
		}
	}

	/**
	 * 设置textView的值
	 * 
	 * @param root
	 * @param id
	 * @param text
	 */
	private void setTextValue(View root, int id, String text) {
		TextView textview = (TextView) root.findViewById(id);
		textview.setText(text);
	}

	/**
	 * 更换卡号广播
	 * 
	 *
	 */
	private class ChangeCardBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reads bank.bankName, which must already hold the new card's name when this broadcast
			// arrives.
			if (action.equals(ACTIONS.ACTION_PAY_CHANGE_CARD)) {
				// 修改卡号后选中
				mSelectModel.selectPayType = PAY_TYPE.PAY_TYPE_CARD;
				changeBankBtn.setVisibility(View.VISIBLE);
				mBankNameText.setText(mSelectModel.bank.bankName);
				refreshCheckState(bankPayView, PAY_TYPE.PAY_TYPE_CARD);
			} else if (action.equals(ACTIONS.ACTION_GET_PAYTYPE_RESULT)) {
				// A missing code defaults to RESULT_FAIL, so a broadcast without a code is treated
				// as a failure.
				int resultCode = intent.getIntExtra(PayConstants.PAY_RESULT_CODE, PayConstants.RESULT_FAIL);
				if (resultCode == PayConstants.RESULT_FAIL) {
					hasLoadPayTypes = false;
					CustomDialogBuilder builder = new CustomDialogBuilder(getActivity());
					Dialog dialog = builder.text("支付方式获取失败")
							.leftBtn("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mLoadingLayout.setVisibility(View.GONE);
								}
							}).rightBtn("重试", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Retrying shows the overlay again and refetches; the new
									// result comes back through this same receiver.
									mLoadingLayout.setVisibility(View.VISIBLE);
									PayManager.getInstance().getPayTypes(getActivity(), order_info);
								}
							}).build();
					dialog.show();
				} else {
					hasLoadPayTypes = true;
					mLoadingLayout.setVisibility(View.GONE);
					fillPayTypeView(PayTypeSelectCacheBean.getInstance().payTypeSupportModel);
				}
			}
		}

	}

	/**
	 * Returns null until the session callback has run getPayTypes.
	 */
	public PayTypeSelectModel getPayTypeSelectModel() {
		return this.mSelectModel;
	}

}
