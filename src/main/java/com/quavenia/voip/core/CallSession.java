/*
 * Represents one SIP voice or video call. An outgoing call is built from a remote party name and
 * an incoming one from an existing dialog. For outgoing calls, prepare must run before sendInvite
 * so that the To address and request URI exist. sendInvite builds an INVITE carrying the local SDP
 * and sends it at most once. getState maps the dialog's state to the STATE_ codes, and hangup
 * picks BYE, CANCEL or nothing depending on that state. sendInvite and hangup synchronize on the
 * session, so they never run at the same time.
 */
package com.quavenia.voip.core;

import com.quavenia.voip.L;
import javax.sip.Dialog;
import javax.sip.DialogState;
import javax.sip.SipException;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ViaHeader;
import javax.sip.message.Request;

import java.text.ParseException;
import java.util.ArrayList;

public class CallSession extends BaseSession {

	public static final int STATE_OUTGOING = 0;
	public static final int STATE_INCOMING = 1;
	public static final int STATE_RINGING = 2;
	public static final int STATE_BUSY = 3;
	public static final int STATE_CONNECTED = 4;
	public static final int STATE_TERMINATED = 5;

	// -------------------------------------------

	private boolean isInitiator = true;

	/**
	 * Set once an INVITE has been sent. hangup also sets it when there is no dialog, so a hangup
	 * before the offer is ready stops a later sendInvite from sending.
	 */
	public boolean requestSent = false;

	public String remoteParty;

	/** 媒体能力类型 */
	public String mediaName;

	// ---------------------------------------------

	public static CallSession makeOutgoingSession(String remoteParty) {
		return new CallSession(remoteParty);
	}

	public static CallSession takeIncomingSession(Dialog incomingDialog) {
		return new CallSession(incomingDialog);
	}

	/**
	 * Takes the display name, Call-ID and remote CSeq from the incoming dialog and marks the
	 * session as the callee.
	 */
	private CallSession(Dialog incomingDialog) {
		super();

		mDialog = incomingDialog;
		remoteParty = mDialog.getRemoteParty().getDisplayName();
		mCallId = mDialog.getCallId();
		mCSeq = mDialog.getRemoteSeqNumber();

		isInitiator = false;
	}

	private CallSession(String targetDn) {
		super();

		remoteParty = targetDn;
		isInitiator = true;
	}

	/**
	 * The peer URI is "sip:" + remoteParty + "@" + realm; for remoteParty "1001" it becomes
	 * sip:1001@<realm>. It replaces the To address set by the base prepare and also becomes the
	 * request URI. It returns false if the base prepare fails or the URI does not parse.
	 */
	@Override
	public boolean prepare() {
		String peerUri = ("sip:" + remoteParty + "@" + mSipService.mSipConfig.getRealm());

		boolean ret = super.prepare();
		if (ret) {
			try {
				mToAddress = mSipService.mAddressFactory.createAddress(peerUri);
				mToAddress.setDisplayName(remoteParty);
				mRequestURI = mToAddress.getURI();
			} catch (ParseException e) {
				L.e("call session prepare fail");
				return false;
			}
		}

		return ret;
	}

	@Override
	public boolean unPrepare() {
		boolean ret = super.unPrepare();

		return ret;
	}

	public boolean isInitiator() {
		return isInitiator;
	}

	/**
	 * With no dialog it returns OUTGOING. A CONFIRMED dialog returns CONNECTED and a TERMINATED
	 * one returns TERMINATED. An EARLY dialog returns RINGING for the caller and INCOMING for the
	 * callee. Any other state falls back to OUTGOING or INCOMING by role.
	 */
	public int getState() {
		if (mDialog == null) {
			return STATE_OUTGOING;
		}

		DialogState state = mDialog.getState();
		if (DialogState.CONFIRMED.equals(state)) {
			return STATE_CONNECTED;
		}
		if (DialogState.TERMINATED.equals(state)) {
			return STATE_TERMINATED;
		}
		if (DialogState.EARLY.equals(state)) {
			return isInitiator ? STATE_RINGING : STATE_INCOMING;
		}
		return isInitiator ? STATE_OUTGOING : STATE_INCOMING;
	}

	public Dialog getDialog() {
		return mDialog;
	}

	/**
	 * terminateOnBye(true) asks the SIP stack to end the dialog itself when a BYE arrives; a
	 * failure there is only logged.
	 */
	void setDialog(Dialog dialog) {
		mDialog = dialog;
		try {
			if (mDialog != null) {
				mDialog.terminateOnBye(true);
			}
		} catch (SipException e) {
			L.w(e);
		}
	}

	public String getRemoteOffer() {
		return "";
	}

	public void acceptRequest(String sdp) {

	}

	/**
	 * requestSent is set only after a successful send, so a failed attempt can be retried. The
	 * dialog is taken from the new client transaction right after sending.
	 */
	public void sendInvite(String sdp) {
		synchronized (this) {
			if (!requestSent) {
				try {
					Request r = makeInvite(sdp);
					if (r != null) {
						mClientTransaction = mSipService.mSipProvider.getNewClientTransaction(r);
						mClientTransaction.sendRequest();
						mDialog = mClientTransaction.getDialog();
						requestSent = true;

						L.d(r.toString());
					}
				} catch (Exception e) {
					L.w(e);
				}
			}
		}
	}

	/**
	 * A confirmed dialog gets a BYE. An unconfirmed one gets a CANCEL only if this side is the
	 * caller with a transaction, so a callee in early state sends nothing.
	 */
	public void hangup() {
		L.d("session hangup......");
		synchronized (this) {
			if (mDialog != null) {
				if (DialogState.TERMINATED.equals(mDialog.getState())) {
					L.d("session is terminated......");
				} else if (DialogState.CONFIRMED.equals(mDialog.getState())) {
					L.d("sending bye......");
					sendInnerRequest("BYE");
				} else {
					L.d("session is not connected......");
					if (isInitiator && mClientTransaction != null) {
						Request request;
						try {
							request = mClientTransaction.createCancel();
							sendRequest(request, false);
						} catch (SipException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				L.d("session dialog or trans is null......");
				requestSent = true;
			}
		}
	}

	// --------------------------------------------

	private Request makeInvite(String sdp) {
		// The INVITE uses the current CSeq and then increments it, a fixed From tag, a To with no
		// tag, Max-Forwards 70, the Contact address, and the SDP as an application/sdp body. If an
		// exception comes before createRequest, the result is null; if it comes later, the request
		// built so far is returned.
		Request request = null;

		try {
			HeaderFactory headerFactory = mSipService.mHeaderFactory;

			ArrayList<ViaHeader> viaHeaders = createViaHeader();

			/*
			 ** Create a new Request according to RFC 3261, 8.1.1.
			 */
			request = mSipService.mMessageFactory.createRequest(mRequestURI, "INVITE", mCallId, 
					headerFactory.createCSeqHeader(mCSeq++, "INVITE"),
					headerFactory.createFromHeader(mFromAddress, "Tzt0ZEP92"),
					headerFactory.createToHeader(mToAddress, null),
					viaHeaders, 
					headerFactory.createMaxForwardsHeader(70));

			request.addHeader(headerFactory.createContactHeader(mContactAddress));

			// Create a new MimeHeader part.
			ContentTypeHeader contentTypeHeader = headerFactory.createContentTypeHeader("application", "sdp");

			request.setContent(sdp, contentTypeHeader);
		} catch (Exception e) {
			L.e(e.getMessage());
		}

		return request;
	}

	/**
	 * The request is built by the dialog itself, so it carries the dialog's Call-ID, tags and
	 * route, and is sent inside the dialog.
	 */
	private void sendInnerRequest(String type) {
		if (mDialog == null) {
			L.e("session dialog is null");
		} else {
			try {
				Request request = mDialog.createRequest(type);
				sendRequest(request, true);
			} catch (SipException e) {
				L.w(e);
			}
		}
	}
}
