/*
 * Holds the SIP state a session keeps between calls: its addresses, Call-ID, CSeq counter, dialog
 * and last client transaction, all built from the shared SipService instance. prepare must run
 * first, since it fills the From, To and Contact addresses and the Call-ID that later requests are
 * built from. createViaHeader supplies the Via list for a new request. sendRequest then sends a
 * finished request either inside the stored dialog or as a standalone transaction.
 */
package com.quavenia.voip.core;

import com.quavenia.voip.L;
import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.URI;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.Request;

import java.util.ArrayList;

public class BaseSession {

	/**
	 * CSeq number for the next request built by a subclass; CallSession uses it and then
	 * increments it, and an incoming session overwrites it with the dialog's remote sequence
	 * number.
	 */
	public long mCSeq = 1;

	/** 是否已经连接上 */
	public boolean mIsConnected;

	/** sip server */
	protected SipService mSipService;

	/** dialog */
	protected Dialog mDialog;
	
	/** client transaction */
	protected ClientTransaction mClientTransaction;

	/** from address */
	protected Address mFromAddress;

	/** contact header */
	protected Address mContactHeader;

	/** 用户联系人 */
	protected Address mContactAddress;

	/** call id */
	protected CallIdHeader mCallId;

	/** to address */
	protected Address mToAddress;

	/** 呼叫地址 */
	protected URI mRequestURI;

	public BaseSession() {
		mSipService = SipService.getInstance();
	}

	/**
	 * Builds a list holding one Via header for the local IP, port and configured transport, with
	 * rport requested. If creation fails, the exception is logged and an empty list is returned,
	 * not null.
	 */
	public ArrayList<ViaHeader> createViaHeader() {
		ArrayList<ViaHeader> viaHeaders = new ArrayList<ViaHeader>();
		ViaHeader myViaHeader;
		try {
			myViaHeader = mSipService.mHeaderFactory.createViaHeader(mSipService.mLocalIp, mSipService.mLocalPort, mSipService.mSipConfig.getTransport(), null);
			myViaHeader.setRPort();
			viaHeaders.add(myViaHeader);
		} catch (Exception e) {
			L.w(e);
		}
		return viaHeaders;
	}

	/**
	 * Any exception from the factories or provider makes this return false, and the fields set
	 * before the failure stay set.
	 */
	public boolean prepare() {
		boolean ret = true;
		try {
			SipConfig config = mSipService.mSipConfig;
			AddressFactory addressFactory = mSipService.mAddressFactory;

			mToAddress = addressFactory.createAddress(addressFactory.createSipURI(config.getSipUserName(), config.getRealm()));
			mFromAddress = addressFactory.createAddress(addressFactory.createSipURI(config.getSipUserName(), config.getRealm()));
			mFromAddress.setDisplayName(mSipService.mSipConfig.getSipUserName());
			
			// Replaces the To address built above with one parsed from a sip: string and given the
			// user name as its display name. CallSession.prepare replaces it again with the peer's
			// address.
			mToAddress = mSipService.mAddressFactory.createAddress("sip:" + mSipService.mSipConfig.getSipUserName() + "@" + config.getRealm());
			mToAddress.setDisplayName(config.getSipUserName());
			mContactAddress = mSipService.mAddressFactory.createAddress("sip:" + config.getSipUserName() + "@" + mSipService.mLocalEndpoint + ";transport=" + config.getTransport());

			// Create a new CallId header
			mCallId = mSipService.mSipProvider.getNewCallId();
		} catch (Exception e) {
			L.e("base session prepare failed..." );
			ret = false;
		}
		return ret;
	}

	/**
	 * Does no work and always returns true; subclasses call it through super.
	 */
	public boolean unPrepare() {
		boolean ret = true;
		
		return ret;
	}

	/**
	 * An in-dialog send needs mDialog, otherwise it logs and returns false without sending. Each
	 * call makes a new client transaction. It returns false on any exception.
	 */
	protected boolean sendRequest(Request request, boolean insideDialog) {
		boolean ret = true;
		try {
			if (insideDialog && mDialog == null) {
				L.e("session dialog is null");
				ret = false;
			} else {
				ClientTransaction trans = mSipService.mSipProvider.getNewClientTransaction(request);
				if (insideDialog) {
					mDialog.sendRequest(trans);
				} else {
					trans.sendRequest();
				}
				L.d(request.toString());
			}
		} catch (Exception e) {
			L.w(e);
			ret = false;
		}

		return ret;
	}
}
