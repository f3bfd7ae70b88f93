/*
 * Registers this client with a SIP server by building and sending REGISTER requests for the
 * configured account. prepare must succeed before sending: it adds a response listener and derives
 * the To address and request URI from the service's SipConfig. sendRegistry builds each request on
 * its own thread. The listener and makeRequest share the mCSeq counter, and the listener advances
 * it when a REGISTER is challenged.
 */
package com.quavenia.voip.core;

import com.quavenia.voip.L;
import com.quavenia.voip.account.JXAccountService;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.header.CSeqHeader;
import javax.sip.header.Header;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ViaHeader;
import javax.sip.message.Request;
import javax.sip.message.Response;

import java.text.ParseException;
import java.util.ArrayList;

public class RegSession extends BaseSession {
	/**
	 * Authorization头域
	 */
	public Header mAuthHeader;

	private SipService.CallSipListener mSipListener;

	public boolean prepare() {
		SipConfig config = mSipService.mSipConfig;
		// Built from the configured user and realm, e.g. user 1001 and realm example give
		// sip:1001@example.
		String toUri = "sip:" + config.getSipUserName() + "@"
				+ config.getRealm();
		if (super.prepare()) {
			// The listener is registered only after the base preparation succeeds; unPrepare
			// removes this same instance.
			mSipListener = new MySipListener();
			mSipService.addSipListener(mSipListener);
			try {
				mToAddress = mSipService.mAddressFactory.createAddress(toUri);
				// The request URI carries only the realm, e.g. sip:example, with no user part.
				mRequestURI = mSipService.mAddressFactory.createAddress(
						"sip:" + config.getRealm()).getURI();
			} catch (ParseException e) {
				L.e("reg session prepare fail");
				return false;
			}
			return true;
		} else {
			return false;
		}

	}

	public boolean unPrepare() {
		mSipService.removeSipListener(mSipListener);
		return true;
	}

	public void sendRegistry(final int expire, final Runnable errorCallback) {
		// The request is built and sent off the caller's thread, so errorCallback also runs on
		// this worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Request r = makeRequest(expire);
				if (r != null) {
					sendRequest(r, false);
				}else{
					if (errorCallback!=null) {
						errorCallback.run();
					}
				}
			}
		}).start();
	}

	private Request makeRequest(int expire) {
		Request request = null;
		String token = JXAccountService.getInstance().getTokenStr();
		// Returning here happens before mCSeq is touched, so a missing token uses up no sequence
		// number.
		if (token==null) {
			return null;
		}
		try {
			HeaderFactory factory = mSipService.mHeaderFactory;
			ArrayList<ViaHeader> viaHeaders = createViaHeader();
			// mCSeq is post-incremented, so this request carries the current value and the counter
			// moves on by one.
			request = mSipService.mMessageFactory.createRequest(mRequestURI,
					Request.REGISTER, mCallId, factory.createCSeqHeader(mCSeq++,
							Request.REGISTER), factory.createFromHeader(
							mFromAddress, "c3ff411e"), factory
							.createToHeader(mToAddress, null), viaHeaders, factory
							.createMaxForwardsHeader(70));

			request.addHeader(factory.createContactHeader(mContactAddress));
			request.addHeader(factory.createExpiresHeader(expire));
			request.addHeader(factory.createHeader("X-Token", token));
			// Any stored Authorization header is attached after the token, so credentials from an
			// earlier challenge are sent again.
			if (mAuthHeader != null) {
				request.addHeader(mAuthHeader);
			}
		} catch (Exception e) {
			L.e(e.getMessage());
			request = null;
		}
		return request;
	}

	class MySipListener implements SipService.CallSipListener {
		@Override
		public void processRequest(RequestEvent requestEvent) {

		}

		@Override
		public void processResponse(ResponseEvent responseEvent) {
			// Responses to other methods share this listener, so only REGISTER responses are acted
			// on.
			String method = ((CSeqHeader) responseEvent.getResponse().getHeader(CSeqHeader.NAME)).getMethod();
			if (Request.REGISTER.equals(method)) {
				Response response = responseEvent.getResponse();
				int statusCode = response.getStatusCode();
				switch (statusCode) {
				case Response.UNAUTHORIZED:
				case Response.PROXY_AUTHENTICATION_REQUIRED:
					// A challenge moves the counter once more: a REGISTER sent with CSeq 5 leaves
					// mCSeq at 6, a 401 raises it to 7, and the next REGISTER uses 7.
					mCSeq++;
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void processIOException(IOExceptionEvent ioExceptionEvent) {
		}

		@Override
		public void processTimeout(TimeoutEvent timeoutEvent) {
			timeoutEvent.isServerTransaction();
		}

		@Override
		public void processTransactionTerminated(
				TransactionTerminatedEvent transactionTerminatedEvent) {

		}

		@Override
		public void processDialogTerminated(
				DialogTerminatedEvent dialogTerminatedEvent) {
			
		}

		@Override
		public void processCallTerminated(String reason) {
			
		}
	}
}
