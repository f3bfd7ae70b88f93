/*
 * Shows the first guide page. A signed-in user sees a next button, and a guest sees login,
 * register and skip buttons. Building the view also records in preferences that the guide was
 * viewed. Next and skip go to the hosting IntroPageActivity, login runs a login check, and
 * register opens the registration screen. A successful login switches the page to the signed-in
 * buttons, and onResume does the same. The base-class onConnection/onProcessData pair calls
 * regedistGuide on DataService and then skips the intro.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.synerel.sdk.statistics.util.PreferencesUtils;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.CustomRegister.RegisterStepNumActivity;
import com.jalsalia.vsma.ui.common.BaseFragment;

public class FirstGuideFragment extends BaseFragment  implements View.OnClickListener{
    TextView next;
	TextView login;
	TextView regedist;
	TextView skip;
	private View mContentView;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls. On reuse it is first detached from
		// its old parent, since a view can have only one parent.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.first_guide_fragment, null);
			initView();
		} else {
			if (mContentView.getParent() != null) {
				((ViewGroup) mContentView.getParent()).removeView(mContentView);
			}
		}
		return mContentView;
	}
	@Override
	public Object onConnection(int action, Object... objects) throws Exception {
		// The action value is not checked, so every request makes the same regedistGuide call.
		return DataService.getInstance(getActivity()).regedistGuide();
	}

	/**
	 * The data is not inspected; any result skips the intro. getActivity() must be an
	 * IntroPageActivity for the cast to succeed.
	 */
	@Override
	public void onProcessData(int action, Object data, Object... objects) {
	    ((IntroPageActivity)getActivity()).skip();
	}

	private void initView(){
	    next = (TextView)mContentView.findViewById(R.id.next);
	    login = (TextView)mContentView.findViewById(R.id.login);
	    regedist = (TextView)mContentView.findViewById(R.id.regedist);
	    skip = (TextView)mContentView.findViewById(R.id.skip);
	    
	    next.setOnClickListener(this);
	    login.setOnClickListener(this);
	    regedist.setOnClickListener(this);
	    skip.setOnClickListener(this);
	    if(AccountHelper.getInstance().isLogin(getActivity())){
	        next.setVisibility(View.VISIBLE);
            login.setVisibility(View.GONE);
            regedist.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);
        }else{
            next.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            regedist.setVisibility(View.VISIBLE);
            skip.setVisibility(View.VISIBLE); 
        }
	    // The viewed flag is written each time the view is first inflated, whether or not the user
	    // is logged in.
	    PreferencesUtils.addConfigInfo(getActivity().getApplicationContext(), "hasViewGuidePage", true);
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // This only ever switches to the signed-in set. The guest buttons are shown only by
	    // initView.
	    if(AccountHelper.getInstance().isLogin(getActivity())){
	        next.setVisibility(View.VISIBLE);
    		login.setVisibility(View.GONE);
    		regedist.setVisibility(View.GONE);
    		skip.setVisibility(View.GONE);
    	}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()){
			case R.id.login:{

				// checkLogin reports back through the callback. Only a successful login swaps the
				// buttons; otherwise the guest set stays shown.
				AccountHelper.getInstance().checkLogin(getActivity(), new AccountHelper.AccountCallback() {
					@Override public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
					      if(isLogin){
		                        next.setVisibility(View.VISIBLE);
		                        login.setVisibility(View.GONE);
		                        regedist.setVisibility(View.GONE);
		                        skip.setVisibility(View.GONE);
		                    }
					}
				});

                break;
			}
			case R.id.regedist:{
				// Registration opens as a separate screen. If the user is logged in on return,
				// onResume switches the buttons.
				startActivity(new Intent(getActivity(), RegisterStepNumActivity.class));
				break;
			}
			// Both next and skip cast the host to IntroPageActivity; next passes it null.
			case R.id.next:{
			      ((IntroPageActivity)getActivity()).next(null);
				break;
			}
            case R.id.skip:{
              ((IntroPageActivity)getActivity()).skip();
                break;
            }
      default:
          break;
		}
	}
}
