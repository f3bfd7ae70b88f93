package com.quavenia.voip;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric loads javax.* from the JVM's class loader, so JAIN-SIP's SipFactory makes the stack
 * (gov.nist.*) there too; the gov.nist types the app uses must come from the same loader, or the
 * SipStackImpl does not cast to the app's SipStackExt. (Classes, not the package: Robolectric
 * tells sandboxes apart by the classes left out, not by the packages.)
 */
public class SipTestRunner extends RobolectricTestRunner {
	public SipTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("gov.nist.javax.sip.SipStackExt")
				.doNotAcquireClass("gov.nist.javax.sip.clientauthutils.AccountManager")
				.doNotAcquireClass("gov.nist.javax.sip.clientauthutils.AuthenticationHelper")
				.doNotAcquireClass("gov.nist.javax.sip.clientauthutils.UserCredentials").build();
	}
}
