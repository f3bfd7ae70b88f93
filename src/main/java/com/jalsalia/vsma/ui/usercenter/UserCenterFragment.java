/*
 * Runs the personal-center screen. It shows a header with nickname and avatar that depends on
 * login, badges for unpaid and unreceived orders, and a baby count, and it routes row taps to
 * order, favorite, wallet, address and other screens, asking the user to log in first where
 * needed. updateView is the hub: it reads AccountHelper, refreshes orders, applies the login state
 * through onLoginStateChanged, then fetches the nickname and avatar through getOtherUserInfo.
 * Logout passes from a confirmation dialog through a Handler message to Cancellation, which clears
 * account, cart, order, coupon and cookie state. Avatar changes pass from popup windows through
 * activity results 1, 2 and 3 to an upload task. Nickname edits and avatar uploads that succeed
 * both end in updateUserMc.
 */
package com.jalsalia.vsma.ui.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.jalsalia.cart.activity.AddressListActivity;
import com.jalsalia.cart.Order;
import com.synerel.statistics.CpPage;
import com.synerel.sdk.statistics.util.Utils;
import com.jalsalia.wallet.Wallet;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.BabyInfoItem;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.AccountHelper.AccountCallback;
import com.jalsalia.vsma.helper.AccountHelper.UserInfo;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.helper.BabyInfoHelper;
import com.jalsalia.vsma.helper.CartHelper;
import com.jalsalia.vsma.helper.CouponNumPresenter;
import com.jalsalia.vsma.helper.FavorListHelper;
import com.jalsalia.vsma.helper.OrderHelper;
import com.jalsalia.vsma.helper.OrderHelper.IOrderEvent;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.babycenter.BabyCenterActivity;
import com.jalsalia.vsma.ui.common.BaseFragment;
import com.jalsalia.vsma.ui.favor.MyFavorListActivity;
import com.jalsalia.vsma.ui.mmforum.CommonUtil;
import com.jalsalia.vsma.ui.mmforum.CustomHttpClient;
import com.jalsalia.vsma.ui.special.SpecialWebViewActivity;
import com.jalsalia.vsma.util.CookieUtil;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.circularImageView.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserCenterFragment extends BaseFragment implements OnClickListener, IOrderEvent {
	/**
	 * Last login state applied by onLoginStateChanged, which only acts when the new state differs
	 * from this one.
	 */
	boolean mIsLogin = false;
	View login;
	View register;
	View logout;
	View custom_service;
	View back_btn;
	View left_menu;
	/**
	 * Inflated once and reused across onCreateView calls until onDestroyView sets it back to null.
	 */
	View contentView;
	// 更多APP
	View moreAPP;
	TextView _tvTitle;
	private TextView mName;
	CircularImageView avatar;
	/**
	 * Name that was last accepted. cancelEdit restores it, and so does a rejected edit of more
	 * than 10 characters.
	 */
	private String mOldNickName;
	private String mCurAvatarUrl;
	/**
	 * Avatar bitmap decoded from the editor's result (request 3). getOtherUserInfo shows it before
	 * the server replies, and UpateAvatarTask saves and uploads it.
	 */
	private Bitmap mCurAvatarRe;
	private String mCurNickName;

	private TextView mPrePaySize,mPreReceiveSize,babyNum,gif_num;
	
	BabyUpdateBroadCast receiver;
	
	private CouponNumPresenter numPresenter;

	/**
	 * Click to replay once login succeeds. onClick sets it and onLoginStateChanged posts it, then
	 * clears it.
	 */
	Runnable toDoAfterLogin;
	
	private AccountHelper.UserInfo mUserInfo;
	/**
	 * Stops updateView from starting a second user-info fetch while one is still running.
	 */
	private boolean mIsLoadingUserInfo = false;
	
	/**
	 * Target file for the camera photo, copied here by PicPopupWindows so onActivityResult can
	 * read it after the camera returns.
	 */
	private String mSavePicPath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cached view is reused. A View can have only one parent, so it is detached from the
		// old container first; adding it again would otherwise throw IllegalStateException.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.my_info, null);
            initListener();
            this.numPresenter=new CouponNumPresenter(getActivity());
		} else {

			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		}
		return contentView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		LogUtils.debug("onDestroyView");

		contentView = null;
	}

	/**
	 * Wires the title bar, the settings button, every menu row and the logout button. The account
	 * row and logout button start hidden when the user is logged out; onLoginStateChanged shows
	 * them later.
	 */
	private void initListener() {
		
		LogUtils.debug("initListener");

		((TextView) contentView.findViewById(R.id.title)).setText(getResources().getText(R.string.personal_center));
		TextView right = (TextView) contentView.findViewById(R.id.right_button);
		Drawable drawable = getResources().getDrawable(R.drawable.setting);
		// setCompoundDrawables draws with the drawable's own bounds, so without this setBounds the
		// settings icon would have zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		right.setCompoundDrawables(drawable, null, null, null);
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						SettingActivity.class);
				startActivity(intent);
			}
		});
		right.setText("");
		right.setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.left_button).setVisibility(View.GONE);
		contentView.findViewById(R.id.linear_account_order_pre_pay)
				.setOnClickListener(this);
		contentView.findViewById(R.id.linear_account_order_pre_receive)
				.setOnClickListener(this);
		contentView.findViewById(R.id.linear_account_order_all)
				.setOnClickListener(this);

		contentView.findViewById(R.id.linear_account_baby).setOnClickListener(this);
		contentView.findViewById(R.id.linear_account_favor).setOnClickListener(this);
		contentView.findViewById(R.id.linear_account_gifts).setOnClickListener(this);
		contentView.findViewById(R.id.linear_account_address).setOnClickListener(this);
		contentView.findViewById(R.id.linear_account_customer_service).setOnClickListener(this);
		contentView.findViewById(R.id.linear_account_about_us).setOnClickListener(this);
		contentView.findViewById(R.id.linear_account_wallet).setOnClickListener(this);
		logout = contentView.findViewById(R.id.bt_logout);
		logout.setOnClickListener(logoutListener);

		mName = (TextView)contentView.findViewById(R.id.tv_account);
		avatar = (CircularImageView)contentView.findViewById(R.id.avatar);
		mPrePaySize = (TextView) contentView.findViewById(R.id.tv_pre_tip);
		mPreReceiveSize = (TextView) contentView.findViewById(R.id.tv_pre_rec_tip);
		gif_num = (TextView) contentView.findViewById(R.id.gif_num);
		babyNum = (TextView) contentView.findViewById(R.id.baby_num);
		accountView = contentView.findViewById(R.id.tb_account_info);
		accountView.setOnClickListener(this);
		avatar.setOnClickListener(this);
		if(!AccountHelper.getInstance().isLogin(getActivity())) {
			accountView.setVisibility(View.GONE);
			logout.setVisibility(View.GONE);
		}
		// 更多APP
				moreAPP = contentView.findViewById(R.id.linear_more_app);
				moreAPP.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mActivity, SpecialWebViewActivity.class);
						intent.putExtra(SpecialWebViewActivity.URL, 
								"http://m.shop-portal.example/hd_app/index.html");
						startActivity(intent);
					}
				});
		BabyInfoHelper.getInstance(getActivity()).checkBabyInfo();
	}

	/**
	 * Asks for confirmation before logout. The confirm button queues the logout message first,
	 * then clears the stored user and favorites in the same click. Cancellation therefore runs
	 * only on a later pass of the main loop, after this state is already cleared.
	 */
	View.OnClickListener logoutListener = new View.OnClickListener() {
		Dialog logoutDialog;

		@Override
		public void onClick(final View v) {
			LinearLayout logoutLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.alert,
					null);

			logoutDialog = new Dialog(getActivity(), R.style.NoTitleDialog);
			logoutDialog.show();
			logoutDialog.setContentView(logoutLayout);
			TextView message = (TextView) logoutDialog.findViewById(R.id.free_notice);
			message.setText(R.string.confirm_to_logout);// 设置问题信息

			Button cancle = (Button) logoutDialog.findViewById(R.id.cancel);
			cancle.setText(getString(R.string.button_cancel));// 设置按钮文字
			cancle.setTextColor(getResources().getColor(R.color.app_text_black));
			cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					logoutDialog.cancel();
				}

			});

			Button confirm = (Button) logoutDialog.findViewById(R.id.ok);
			confirm.setText(getString(R.string.button_comfirm));// 设置按钮文字
			confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					logoutDialog.dismiss();
					// 退出登录
					SimpleProgressDialog.show(getActivity());
					sendMessage();

					BaseApplication.getInstance().clearUser();
					FavorListHelper.getInstance(getActivity()).clear();

					// Resets the names so cancelEdit falls back to the default name string for the
					// next user.
					mCurNickName = mOldNickName = null;
					mCurAvatarUrl = null;
				}

			});

		}

	};

	/**
	 * Runs every time the screen returns to the foreground, so login state, order badges and baby
	 * count are re-read after other screens change them.
	 */
	@Override
	public void onResume() {
		super.onResume();
		BabyInfoHelper.getInstance(getActivity()).checkBabyInfo();
		updateView();
		updateBabyNum();
	}

	/**
	 * Starts the login check or flow and refreshes the header whatever the outcome, so a failed
	 * login still leaves the view consistent.
	 */
	private void toLogin() {
		AccountHelper.getInstance().checkLogin(getActivity(),
				new AccountCallback() {

					@Override
					public void UserInfo(boolean isLogin, UserInfo info) {
						updateView();
					}
				});

	}

	/**
	 * Any tap first discards an unfinished nickname edit. Customer service works without login.
	 * Every other row needs login; when logged out, the tap starts login and stores a Runnable
	 * that clicks the same view again once onLoginStateChanged sees the change to logged in.
	 */
	@Override
	public void onClick(final View v) {

		cancelEdit();
		
		final Intent intent = new Intent();
		if(v.getId() == R.id.linear_account_customer_service) {
			// 联系客服
            ActivityHelper.showAlertDialog(getActivity(), "温馨提示\n人工客服，呼叫400-0000-000",
                    "（工作时间：9:00-24:00）", "呼叫", new ActivityHelper.DialogListerner() {
                        @Override
                        public void ok() {

                            Intent intent = new Intent();
                            String number = "4000000000";
                            Uri uri = Uri.parse("tel:" + number);
                            Intent it = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(it);

                        }

                        @Override
                        public void cancel() {

                        }
                    });
		} else {

			if (!AccountHelper.getInstance().isLogin(getActivity())) {

				toLogin();
				toDoAfterLogin = new Runnable() {

					@Override
					public void run() {
						// performClick re-enters this onClick. By then the user is logged in, so
						// the switch below handles the original row.
						v.performClick();
						toDoAfterLogin = null;
					}
				};

	            
			} else {			
				switch (v.getId()) {
				case R.id.avatar:
				case R.id.tb_account_info:
					// The avatar and the account row both open the same menu, with nickname and
					// avatar choices.
					new UserPopupWindow(getActivity().getApplicationContext(),contentView);
					break;
				case R.id.linear_account_order_pre_pay:
					Order.showUnPaidOrder(getActivity());
					break;
				case R.id.linear_account_order_pre_receive:
					Order.showUnReceiveOrder(getActivity());
					break;
				case R.id.linear_account_order_all:
					Order.showOrderAll(getActivity());
					break;
				case R.id.linear_account_baby:
					intent.setClass(getActivity(), BabyCenterActivity.class);
					getActivity().startActivity(intent);
					break;
				case R.id.linear_account_favor:
					intent.setClass(getActivity(), MyFavorListActivity.class);
					getActivity().startActivity(intent);
					break;

				case R.id.linear_account_gifts:
					enterAdminPMS(getActivity());
					break;

					
				case R.id.linear_account_wallet:
					Wallet.enterWallet(getActivity());
					break;
				case R.id.linear_account_address:
					
					intent.setClass(getActivity(), AddressListActivity.class);
					getActivity().startActivity(intent);
					break;

				case R.id.linear_account_about_us:
					intent.setClass(getActivity(), AboutShowActivity.class);
					getActivity().startActivity(intent);
					break;

				default:


					break;
				}
			}
}

	}

	private void enterAdminPMS (Context context) {
		CustomePMSActivity.startMe(context);
	}
	
	/**
	 * Removing pending what-0 messages first means repeated confirms leave at most one logout
	 * message queued.
	 */
	private void sendMessage() {
		myHandler.removeMessages(0);
		myHandler.sendEmptyMessage(0);
	}

	/**
	 * Created as a field with no Looper argument, so it is bound to the thread that builds the
	 * fragment. That is normally the main thread, so handleMessage can touch views. Each message
	 * runs the full logout, then checks login again: if the user is still logged out the hosting
	 * MainActivity goes home, and the view is refreshed either way.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Cancellation();
			AccountHelper.getInstance().checkLogin(getActivity(),
					new AccountCallback() {

						@Override
						public void UserInfo(boolean isLogin, UserInfo userInfo) {
							if(!isLogin) {
								Activity at = getActivity();
								if(at instanceof MainActivity) {
									((MainActivity) at).goHome();
								}
							}
							updateView();
						}
					});
		}
	}
	
	/**
	 * Tears down every piece of per-user state. onLoginStateChanged(false) hides the account row
	 * and logout button, and onOrderNumberChange(0, 0, 0) hides both badges because neither count
	 * is above zero.
	 */
	private void Cancellation() {
		
		SimpleProgressDialog.dismiss();
		AccountHelper.getInstance().logout(getActivity());
		onLoginStateChanged(false, null);
		CartHelper.getInstance().clear();
		OrderHelper.getInstance().clear();
		onOrderNumberChange(0, 0, 0);
		numPresenter.clear();
		CookieUtil.clearAllCookies(getActivity());

	}

	private MyHandler myHandler = new MyHandler();
	View accountView;

	/**
	 * Acts only on a change of state. Calling it with true twice in a row does nothing the second
	 * time. On a change to logged in, the pending click is posted rather than run, so it executes
	 * after the current callback returns.
	 */
	public void onLoginStateChanged(boolean isLogin, UserInfo info) {
		if (mIsLogin != isLogin) {
			if (isLogin) {
				if (toDoAfterLogin != null) {
					myHandler.post(toDoAfterLogin);
					toDoAfterLogin = null;
				}
				BabyInfoHelper.getInstance(getActivity()).checkBabyInfo();
				accountView.setVisibility(View.VISIBLE);
				logout.setVisibility(View.VISIBLE);
			} else {
				accountView.setVisibility(View.GONE);
				logout.setVisibility(View.GONE);
				BabyInfoHelper.getInstance(getActivity()).clear();
			}
			mIsLogin = isLogin;
		}
	}

	/**
	 * Registers for order-count callbacks (removed again in onDestroy) and records entry to this
	 * page with the statistics library.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrderHelper.getInstance().registerListener(this);
		CpPage cp = new CpPage(CpPageDefine.PageMonUserCenter);
		CpPage.enter(cp);
	}

	@Override
	public void onStart() {
		super.onStart();


	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		OrderHelper.getInstance().unregisterListener(this);
		if(mCurAvatarRe!=null){
			mCurAvatarRe=null;
		}
		
		logoutListener = null;
		toDoAfterLogin = null;
		myHandler = null;
	}

	@Override
	public void onDetach() {
		// Unregisters the receiver that onAttach registered through setRegister on the same
		// activity.
		getActivity().unregisterReceiver(receiver);
		super.onDetach();
	}

	// get user info from server
	private void getOtherUserInfo() {
		if(mCurAvatarRe!=null){
			avatar.setImageBitmap(mCurAvatarRe);
		}
		
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String result = null;
				try {
					result = DataService.getInstance(getActivity())
							.getOtherUserInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					try {
						JSONObject obj = (JSONObject) new JSONTokener(result)
								.nextValue();
						LogUtils.debug("getOtherUserInfo onPostExecute result:"
								+ result);
						if(obj.getInt("code") == 200){
							JSONObject data = obj.getJSONObject("data");
							if(data.has("nickName")) {
								// In org.json a JSON null is JSONObject.NULL, whose equals(null)
								// returns true, so this test tells a real nickname object apart
								// from an explicit null.
								if(!data.get("nickName").equals(null)){
									JSONObject ni = data.getJSONObject("nickName");
									mCurNickName = ni.get("nickname").toString();
									if(mCurNickName==null||mCurNickName.equals("")){
										if(mUserInfo!=null && mUserInfo.userName!=null && !mUserInfo.userName.equals("")){
											mOldNickName = mUserInfo.userName;
											mName.setText(mUserInfo.userName);
										} else {
											mName.setText(getResources().getString(R.string.alipay_name));
										}
									}else{
										mOldNickName = mCurNickName;
										mName.setText(mCurNickName);
									}
								} else {
									if(mUserInfo!=null && mUserInfo.userName!=null && !mUserInfo.userName.equals("")){
										mOldNickName = mUserInfo.userName;
										mName.setText(mUserInfo.userName);
									} else {
										mName.setText(getResources().getString(R.string.alipay_name));
									}
								}
								
							}
							if(data.has("avatar")) {
								if(!data.get("avatar").equals(null)){
									if(mCurAvatarRe!=null){
										// Drops the local bitmap so later header refreshes show
										// the server's avatar instead of the picked one.
										mCurAvatarRe=null;
									}
									JSONObject av = data.getJSONObject("avatar");
									mCurAvatarUrl = av.get("imageUrl").toString();
									ImageLoaderUtils.clearUpViewCache(mCurAvatarUrl);
									// Appending the current millisecond time as a query string
									// makes each request URL distinct, so an earlier copy cached
									// under the same URL is not reused.
									ImageLoaderUtils.loadingImage(getActivity(), avatar, mCurAvatarUrl+"?"+new Date().getTime());
								} else {
									avatar.setImageResource(R.drawable.default_avatar);
								}
							}
						} else {
							avatar.setImageResource(R.drawable.default_avatar);
							if(mUserInfo!=null && mUserInfo.userName!=null && !mUserInfo.userName.equals("")){
								mOldNickName = mUserInfo.userName;
								mName.setText(mUserInfo.userName);
							} else {
								mName.setText(getResources().getString(R.string.alipay_name));
							}
						}
						
						
					} catch (JSONException e) {
						avatar.setImageResource(R.drawable.default_avatar);
						if(mUserInfo!=null && mUserInfo.userName!=null && !mUserInfo.userName.equals("")){
							mOldNickName = mUserInfo.userName;
							mName.setText(mUserInfo.userName);
						} else {
							mName.setText(getResources().getString(R.string.alipay_name));
						}
						e.printStackTrace();
					}

				} else {
					avatar.setImageResource(R.drawable.default_avatar);
					if(mUserInfo!=null && mUserInfo.userName!=null && !mUserInfo.userName.equals("")){
						mOldNickName = mUserInfo.userName;
						mName.setText(mUserInfo.userName);
					} else {
						mName.setText(getResources().getString(R.string.alipay_name));
					}
				}
			}
		}.execute();
	}

	/**
	 * When logged in with no cached UserInfo, one background fetch stores the result in mUserInfo
	 * for later name fallbacks; the header is not redrawn when it arrives. The order refresh,
	 * onLoginStateChanged and getOtherUserInfo run for both login states.
	 */
	public void updateView() {
		AccountHelper accountHelper = AccountHelper.getInstance();
		boolean isLogin = accountHelper.isLogin(getActivity());
		
		if(isLogin) {
			// 如果已登录，更新个人中心头部
			mUserInfo = AccountHelper.getInstance().getUserInfo();
			if(mUserInfo==null && !mIsLoadingUserInfo) {
				mIsLoadingUserInfo = true;
			
				new AsyncTask<Object, Object, Object>(){
					
					// 异步从服务器获取用户信息
					
					@Override
					protected Object doInBackground(Object[] params) {
						Object result = null;
						
						try {
							result = DataService.getInstance(getActivity()).getUserInfo();
							LogUtils.debug("getUserInfo:" + result);
						} catch(Exception e) {
							e.printStackTrace();
							// Returning the exception as the result lets onPostExecute use
							// instanceof: only an AccountHelper.UserInfo is kept, so an error
							// leaves mUserInfo null and a later updateView can try again.
							result = e;
						}
						
						return result;
					}
					
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						
						mIsLoadingUserInfo = false;
						
						if(result != null && result instanceof AccountHelper.UserInfo) {
							mUserInfo = (AccountHelper.UserInfo)result;
						}
					}
					
				}.execute();
			}

		}
		
		if (isLogin) {
			OrderHelper.getInstance().freshOrderInfo(getActivity());
		} else {
			mPrePaySize.setVisibility(View.GONE);
			mPreReceiveSize.setVisibility(View.GONE);
		}
			onLoginStateChanged(isLogin, accountHelper.getUserInfo());
			
			getOtherUserInfo();
	}
	
	/**
	 * Shows the count only when there is at least one baby. For example, two babies give "拥有2个宝宝";
	 * a null or empty list hides the label.
	 */
	public void updateBabyNum() {
		ArrayList<BabyInfoItem> items  = BabyInfoHelper.getInstance(getActivity()).getBabies();
		if(items==null){
			babyNum.setVisibility(View.GONE); 
		} else if (items.size() != 0) {
			babyNum.setTextColor(getActivity().getResources().getColor(R.color.auxiliary_text_color));
			babyNum.setVisibility(View.VISIBLE); 
			babyNum.setText("拥有" + items.size() + "个宝宝");
		} else {
			babyNum.setVisibility(View.GONE); 
		}
	}
	
	/**
	 * Each broadcast with BABY_RECEIVE_ACTION makes BabyUpdateBroadCast recount the babies shown
	 * on this screen.
	 */
	public void setRegister(Activity activity){
		receiver = new BabyUpdateBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BabyInfoHelper.BABY_RECEIVE_ACTION);
		activity.registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * Sends params[0] as the new nickname. On code 200 it refreshes the server-side cache and
	 * accepts the displayed text as both the current and the last accepted name. On any other
	 * reply mOldNickName stays unchanged, so the next cancelEdit reverts the label.
	 */
	private class UpateNickNameTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = DataService.getInstance(getActivity()).updateNickName(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			LogUtils.debug("UpateNickNameTask onPostExecute result:"
					+ result);
			if (result != null) {
				try {
					JSONObject obj = (JSONObject) new JSONTokener(result)
							.nextValue();
					if (obj.getInt("code") == 200) {
						updateUserMc();
						if(mName.getText() != null) {
							mOldNickName = mCurNickName = mName.getText().toString();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			super.onPostExecute(result);
		}
		
		/**
		 * Serializes obj with Java serialization and returns the bytes, or null if writing throws.
		 */
		private byte[] ObjectToByte(Object obj){
			byte[] bytes = null;
			try{
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				ObjectOutputStream oo = new ObjectOutputStream(bo);
				oo.writeObject(obj);
				bytes = bo.toByteArray();
				bo.close();
				oo.close();
				}
			catch (Exception e){
				e.printStackTrace();
			}
			return bytes;
		}
	}
	
	/**
	 * Shows mOldNickName, or the default name string when it is null, and returns the label to a
	 * read-only state with a transparent background.
	 */
	private void cancelEdit(){
		if(mOldNickName!=null){
			mName.setText(mOldNickName);
		} else {
			mName.setText(getResources().getString(R.string.alipay_name));
		}
		mName.setEnabled(false);
		mName.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
	}
	
	/**
	 * Turns the name label into an editable field with a highlight background and focus.
	 */
	private void changeName(){
		LogUtils.debug("changeName isFocused:"+mName.isFocused());
		mName.setEnabled(true);
		mName.setFocusable(true);
		mName.setClickable(true);
		mName.requestFocus();
		mName.setBackgroundColor(getActivity().getResources().getColor(R.color.textColorforItemTitle));
		// The soft keyboard is forced open 500 ms later on the main thread, and only if focus was
		// actually gained.
		if(mName.isFocused()){
			mName.postDelayed(new Runnable() {  
			 public void run() {  
			        Activity act = getActivity();
			        if (act == null) {
			            return;
			        }
			        InputMethodManager inputManager =  
			            (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);  
			        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);  
			    }  
			 }, 500);  
		}
		// On the Done action the field locks again. More than 10 characters reverts to
		// mOldNickName with a toast: an 11-character name is rejected and a 10-character one is
		// sent. The length is measured before trim, so surrounding spaces count toward the limit.
		mName.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_DONE) {
					mName.setEnabled(false);
					mName.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
					if(mName.getText()!=null){
						if(mName.getText().length()>10){
							mName.setText(mOldNickName);
							Toast.makeText(getActivity().getApplicationContext(), 
									"昵称不能超过10个字符",Toast.LENGTH_SHORT).show();
						} else {
							UpateNickNameTask task = new UpateNickNameTask();
							task.execute(mName.getText().toString().trim());
						}
					}
					return false;
				}
				return false;
			}
		});
	}
	
	/**
	 * Registers the baby-count receiver before super.onAttach; onDetach unregisters it.
	 */
	@Override
	public void onAttach(Activity activity) {
		setRegister(activity);
		super.onAttach(activity);
	}

	
	/**
	 * A badge is shown only for a positive count. For example, (3, 0, 5) shows "3" on the unpaid
	 * row and hides the unreceived badge; totalNumber is not displayed.
	 */
	@Override
	public void onOrderNumberChange(int unPaidNumber, int unReceiveNumber,
			int totalNumber) {
		if (unPaidNumber > 0) {
			mPrePaySize.setText(""+unPaidNumber);
			mPrePaySize.setVisibility(View.VISIBLE);
		} else {
			mPrePaySize.setVisibility(View.GONE);			
		}
		
		if(unReceiveNumber > 0) {
			mPreReceiveSize.setText(""+unReceiveNumber);
			mPreReceiveSize.setVisibility(View.VISIBLE);
		} else {
			mPreReceiveSize.setVisibility(View.GONE);
		}
	}

	/**
	 * Full-screen popup offering camera, gallery or cancel; tapping the area around the panel
	 * dismisses it. Each build makes a new photo path under the external vsma/tmp folder, named
	 * from a yyMMddHHmmss stamp, so a 12-digit name plus .jpg. The startActivityForResult calls
	 * here resolve to the enclosing fragment, so results reach its onActivityResult.
	 */
	public class PicPopupWindows extends PopupWindow {
		private Context mContext;
		private String mUploadFilePath;
		
		public PicPopupWindows(Context context,View parent) {
			super(context);

			mContext = context;
			
			View view = View.inflate(mContext, R.layout.item_popupwindows,
					null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext,	R.anim.fade_ins));

			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
					
			RelativeLayout select_img_container = (RelativeLayout)view.findViewById(R.id.select_img_container);
			select_img_container.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PicPopupWindows.this.dismiss();
				}
			});
			SimpleDateFormat  df = new SimpleDateFormat("yyMMddHHmmss");
			String dateSfx = df.format(new Date());
			String separ = File.separator;
			// getsdCardPath returns null when external storage is not mounted, and the path then
			// stays null. The path is copied to the fragment because onActivityResult reads it.
			File tmpDir = getsdCardPath(separ+"vsma"+separ+"tmp"+separ);
			mUploadFilePath = tmpDir != null ? tmpDir.toString()+separ+dateSfx+".jpg" : null;
			mSavePicPath = mUploadFilePath;
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
			setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					startCamera();
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					try {
						// Request code 2 marks a gallery pick in onActivityResult.
						startActivityForResult(i, 2);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mContext, "相册不可用!!", Toast.LENGTH_LONG)
								.show();
					}
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
		
		public String getFilePath(){
			return mUploadFilePath;
		}
		
		/**
		 * Checks the mount state again, because storage may have been removed since the path was
		 * built. Request code 1 makes the camera write to mUploadFilePath.
		 */
		private void startCamera(){
			boolean sdCardExist = Environment.getExternalStorageState().equals(  
	                android.os.Environment.MEDIA_MOUNTED);  
	        
	        if(sdCardExist && mUploadFilePath != null){
				Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						mUploadFilePath)));
				try {
					startActivityForResult(intent1, 1);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(mContext, "相机不可用!!", Toast.LENGTH_LONG).show();
				}
	        }else{
	            Toast.makeText(mContext, "请插入SD卡", Toast.LENGTH_LONG).show();
	        }
        	
		}
		
		/**
		 * Appends mPath to the external storage root and creates missing folders. It returns null
		 * when storage is not mounted or when building the File throws.
		 */
		private File getsdCardPath(String mPath){
	        
	        File file = null;
	        boolean sdCardExist = Environment.getExternalStorageState().equals(  
	                android.os.Environment.MEDIA_MOUNTED);  
	        if(sdCardExist){
		        String path = Environment.getExternalStorageDirectory().toString();
		        if(mPath!=null)
		        	path += mPath;
		        try{
			        file = new File(path);
			        if(!file.exists()){
			            file.mkdirs();
			        }
		        }catch(Exception e){
		        	file = null;
		        	return file;
		        }
	        }

	        return file;
	    }
	}

	/**
	 * Reuses the photo-choice layout with relabeled buttons: the first starts nickname editing,
	 * the second opens PicPopupWindows anchored to contentView.
	 */
	public class UserPopupWindow extends PopupWindow {
		public UserPopupWindow(Context mContext,View parent) {
			super(mContext);
			View view = View.inflate(mContext, R.layout.item_popupwindows,
					null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			RelativeLayout select_img_container = (RelativeLayout)view.findViewById(R.id.select_img_container);
			select_img_container.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserPopupWindow.this.dismiss();
				}
			});
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
			setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setText(R.string.user_center_pop_nickname);
			bt2.setText(R.string.user_center_pop_avatar);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					changeName();
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					new PicPopupWindows(getActivity(),contentView);
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	/**
	 * Chains the avatar flow. Code 1 (camera) and code 2 (gallery) both forward to
	 * ModifyUploadPicActivity with request 3, tagged "camera" or "pics". Code 3 returns the edited
	 * image as bytes under "bitmap", which become mCurAvatarRe and start the upload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		LogUtils.debug("onActivityResult requestCode:" + requestCode);

		// The camera writes to the EXTRA_OUTPUT file and may return no data Intent, so the photo
		// path comes from mSavePicPath, set when PicPopupWindows was built.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ModifyUploadPicActivity.class);
			intent.putExtra("from", "camera");
			intent.putExtra("file_path", mSavePicPath);
			startActivityForResult(intent, 3);
		}
		if (requestCode == 2 && data != null) {
			// The gallery result Intent is retargeted rather than rebuilt, so the picked image's
			// URI it carries goes along to the editor.
			data.setClass(getActivity(), ModifyUploadPicActivity.class);
			data.putExtra("from", "pics");
			startActivityForResult(data, 3);
		}
		if(requestCode == 3 && data != null) {
			byte[] b = data.getByteArrayExtra("bitmap");
			mCurAvatarRe = BitmapFactory.decodeByteArray(b, 0, b.length);
			LogUtils.debug("onActivityResult b.length:" + b.length);
			LogUtils.debug("onActivityResult w:" + mCurAvatarRe.getWidth() + "  h:" + mCurAvatarRe.getHeight());
			UpateAvatarTask task = new UpateAvatarTask();
			// Same external-storage tmp.jpg that saveBitmap writes; UpateAvatarTask writes it
			// before it checks for the file and uploads.
			task.execute(Environment.getExternalStorageDirectory()+"/tmp.jpg");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Replaces tmp.jpg in the external storage root with bm as PNG; PNG is lossless, so the
	 * quality value 90 has no effect. After a successful close, out is set to null, so finally
	 * skips. If writing fails, finally closes the stream and deletes the partial file.
	 */
	public void saveBitmap(Bitmap bm) {
        File f = new File(Environment.getExternalStorageDirectory()+"/", "tmp.jpg");
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            out = null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                f.delete();
            }
        }
    }
	
	/**
	 * Writes mCurAvatarRe to disk off the main thread, then uploads the file with the bitmap's
	 * width and height only if the file exists. The result is null when there is no bitmap, no
	 * file or an exception, and onPostExecute skips null or empty results.
	 */
	private class UpateAvatarTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			if(mCurAvatarRe!=null){
				saveBitmap(mCurAvatarRe);
				try {
					if(new File(params[0]).exists()){
						result = DataService.getInstance(getActivity()).updateAvatar(params[0], mCurAvatarRe.getWidth(),mCurAvatarRe.getHeight());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			LogUtils.debug("UpateAvatarTask onPostExecute result:"
					+ result);
			if (result != null && !result.equals("")) {
				try {
					JSONObject obj = (JSONObject) new JSONTokener(result)
							.nextValue();
					if (obj.getInt("code") == 200) {
						updateUserMc();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * On a new thread, sends the current account's token, secret and id with app name, version,
	 * device mid, platform and OS release to the updateUserCache endpoint, so the server refreshes
	 * its cached user data. The response is not read.
	 */
	private void updateUserMc(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<NameValuePair> listPair = new ArrayList<NameValuePair>();
				UserInfo user = AccountHelper.getInstance().getUserInfo();
				listPair.add(new BasicNameValuePair("token",
						user.userToken));
				listPair.add(new BasicNameValuePair("userSecret",
						user.userSecret));
				listPair.add(new BasicNameValuePair("userid", user.userId));
				listPair.add(new BasicNameValuePair("app_name",
						"woshimami_android"));
				listPair.add(new BasicNameValuePair("app_version", Utils
						.getVersion()));
				listPair.add(new BasicNameValuePair("mid", Utils.getMid()));
				listPair.add(new BasicNameValuePair("platform", "android"));
				listPair.add(new BasicNameValuePair("system_version",
						android.os.Build.VERSION.RELEASE));
				NameValuePair[] params = new NameValuePair[listPair.size()];
				listPair.toArray(params);
				CustomHttpClient.getFromWebByHttpClient(
						getActivity().getApplicationContext(),
						CommonUtil.ACCESS_URL + "/?m=mammy&w=updateUserCache",
						params);
			}
		}).start();
	}
	
	/**
	 * Registered in setRegister without a Handler, so onReceive runs on the main thread and can
	 * update the baby-count label directly.
	 */
	public class BabyUpdateBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateBabyNum();
		}
	}
}
