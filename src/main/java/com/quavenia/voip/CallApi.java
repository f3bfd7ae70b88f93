/*
 * Offers a static entry point to the VoIP SDK. initialize must run first: it sets up the account
 * service, puts the account uid into a default SIP configuration, and starts SipService and the
 * logger. makeCall checks its preconditions in a fixed order and throws CallException codes 0 (bad
 * input or state), 1 (no network) and 2 (a session already exists), then hands a prepared outgoing
 * session to SipService. makeCall, terminateCall and isCalling all take the CallApi.class lock.
 * Listeners are registered through the SipService adapter that each CallListener owns.
 */
package com.quavenia.voip;

import android.content.Context;
import android.text.TextUtils;

import com.quavenia.voip.account.JXAccountService;
import com.quavenia.voip.core.CallSession;
import com.quavenia.voip.core.NetworkTest;
import com.quavenia.voip.core.SipConfig;
import com.quavenia.voip.core.SipService;

public class CallApi {
    /**
     * Must run before any call method. A later call (Robolectric builds an Application for each
     * test) starts no second log thread; SipService keeps its first configuration.
     */
    public static void initialize(Context context) {
        // Runs first because the next lines read the uid from the new singleton. Each call builds
        // a fresh account service, which loads the cached account or creates and stores a new one.
        JXAccountService.init(context);
        SipConfig config = SipConfig.getDefault();
        config.setSipUserName(JXAccountService.getInstance().getUid());
        SipService.getInstance().initialize(context, config);
        L.init(context);
        L.i("CallApi.initialize");
    }

    /**
     * The class lock is the one isCalling takes, so the busy check and startCall cannot interleave
     * with another makeCall or terminateCall.
     */
    public static synchronized void makeCall(String callNumber) throws CallException {
        L.i("CallApi.makeCall");
        // Both null and "" fail here with code 0, before any SipService state is read.
        if (TextUtils.isEmpty(callNumber)) {
            CallException e = new CallException(0, "Call number is empty.");
            L.i(e.toString());
            throw e;
        }
        SipService sipService = SipService.getInstance();
        if (!sipService.isInitialized()) {
            CallException e = new CallException(0, "CallApi is not initilized.");
            L.i(e.toString());
            throw e;
        }
        if (!sipService.isNetworkAvailable()) {
            CallException e = new CallException(1, "Network is not available.");
            L.i(e.toString());
            throw e;
        }
        // Any existing session counts as busy, including one that is still ringing.
        if (SipService.getInstance().mCallSession != null) {
            CallException e = new CallException(2, "Client busy.");
            L.i(e.toString());
            throw e;
        }
        CallSession callSession = CallSession.makeOutgoingSession(callNumber);
        // If prepare fails, nothing has been handed to SipService yet, so no session is left
        // behind.
        if (!callSession.prepare()) {
            CallException e = new CallException(0, "Session is not available");
            L.i(e.toString());
            throw e;
        }
        // Set before startCall so the session already names its media type when SipService takes
        // it.
        callSession.mediaName = "audio";
        sipService.startCall(callSession);
    }

    /**
     * Only initialization is checked. Terminating with no active call still reaches
     * SipService.terminateCall.
     */
    public static synchronized void terminateCall() throws CallException {
        L.i("CallApi.terminateCall");
        SipService sipService = SipService.getInstance();
        if (!sipService.isInitialized()) {
            CallException e = new CallException(0, "CallApi is not initilized.");
            L.i(e.toString());
            throw e;
        }
        sipService.terminateCall();
    }

    public static String getVoipId() {
        L.i("CallApi.getVoipId");
        // getTokenStr may run a blocking HTTP token request when no token is cached. The uid is
        // returned only if a token can be obtained, and null otherwise.
        String tokenStr = JXAccountService.getInstance().getTokenStr();
        if (tokenStr != null) {
            return JXAccountService.getInstance().getUid();
        } else {
            return null;
        }
    }

    public static boolean isCalling() {
        // Uses the same class lock as makeCall and terminateCall, so it never reads a session
        // while one of them is still running.
        synchronized (CallApi.class) {
            return SipService.getInstance().mCallSession != null;
        }
    }

    /**
     * @return 4 when the test result is 0,
     * 1 when it is above 20,
     * 3 when it is below 10,
     * 2 otherwise
     */
    public static int detectNetwork() {
        // Both 10 and 20 fall through to NORMAL. For example, 15 gives 2, 25 gives 1, 5 gives 3
        // and 0 gives 4. A negative delay also maps to BAD.
        long delay = NetworkTest.detectNetwork();
        if (delay == 0) {
            return CallListener.NETWORK_TEST_FAIL;
        } else if (delay > 20) {
            return CallListener.NETWORK_TEST_GOOD;
        } else if (delay < 10) {
            return CallListener.NETWORK_TEST_BAD;
        } else {
            return CallListener.NETWORK_TEST_NORMAL;
        }
    }

    public static void sendDtmf(String number) {
        SipService.getInstance().sendDtmf(number);
    }

    public static void enableSpeaker(Boolean isSpeakerOn) {
        SipService.getInstance().enableSpeaker(isSpeakerOn);
    }

    public static void addListener(CallListener callListener) {
        // getSipListener returns the same object for a given CallListener, so removeListener below
        // passes the identical instance it registered.
        SipService.getInstance().addSipListener(callListener.getSipListener());
    }

    public static void removeListener(CallListener callListener) {
        SipService.getInstance().removeSipListener(callListener.getSipListener());
    }

}
