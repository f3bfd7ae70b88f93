package com.synerel.sdk.custom;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;

/**
 * The SDK's fragment factory. The app registers its creators (registerFragmentCreator); getFragment
 * asks them, the last registered first, and gives the first fragment made, or null.
 */
public class FragmentCreator implements ISDKFragmentCreator {

	private static final List<ISDKFragmentCreator> sCreators = new ArrayList<ISDKFragmentCreator>();

	public static synchronized void registerFragmentCreator(ISDKFragmentCreator creator) {
		if (creator != null && !sCreators.contains(creator)) {
			sCreators.add(creator);
		}
	}

	public static Fragment getFragment(SDKFragmentType type) {
		List<ISDKFragmentCreator> creators;
		synchronized (FragmentCreator.class) {
			creators = new ArrayList<ISDKFragmentCreator>(sCreators);
		}
		for (int i = creators.size() - 1; i >= 0; i--) {
			Fragment fragment = creators.get(i).creatorFragment(type);
			if (fragment != null) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * Makes no fragment; subclasses make theirs.
	 */
	@Override
	public Fragment creatorFragment(SDKFragmentType _sdkType) {
		return null;
	}
}
