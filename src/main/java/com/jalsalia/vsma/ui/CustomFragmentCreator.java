/*
 * Creates the app's own session screens (password recovery, login and registration) for the three
 * session fragment types, with a fresh instance on each call.
 */
package com.jalsalia.vsma.ui;

import android.support.v4.app.Fragment;

import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.jalsalia.vsma.ui.CustomRegister.CustomFindPasswordViewFragment;
import com.jalsalia.vsma.ui.CustomRegister.CustomLoginFragment;
import com.jalsalia.vsma.ui.CustomRegister.CustomRegisterFragment;

public class CustomFragmentCreator implements ISDKFragmentCreator {
	
	private static ISDKFragmentCreator defaultFragmentCreator = new CustomFragmentCreator();
	private static ISDKFragmentCreator iSDKFragmentCreator = defaultFragmentCreator;
	
	@Override
	public Fragment creatorFragment(SDKFragmentType _sdkType) {
		
		Fragment baseFragment = null;
		// The switch has no other cases, so every non-session type, cart screens included, reaches
		// default and this method returns null for it.
		switch (_sdkType) {
		case SDK_SESSION_FindPWDFragment:
			baseFragment = new CustomFindPasswordViewFragment();
			break;
		case SDK_SESSION_LoginFragment:
			baseFragment = new CustomLoginFragment();
			break;
		case SDK_SESSION_RegisterFragment:
			baseFragment = new CustomRegisterFragment();
			break;
			
		default:
			break;
		}
		return baseFragment;
	}
}
