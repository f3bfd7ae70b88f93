/*
 * Runs a single SIP user agent on the JAIN SIP stack that holds a registration only while an
 * outgoing call session exists. A call starts on the main thread by storing the session and
 * sending REGISTER. Each 200 OK to REGISTER arms a refresh alarm at half the granted time, then
 * has CallManager send the INVITE if it has not gone out yet. Stack callbacks arrive on the
 * stack's own threads, are first passed to the added CallSipListeners, and are then routed by
 * method. Failures, timeouts, BYE and the end of the call's dialog go through
 * processCallSessionTerminated, which hangs up, notifies listeners and either deregisters or drops
 * the registration. initialize must run first, and isNetworkAvailable must find a local address to
 * build the stack before any request can be sent.
 */
package com.quavenia.voip.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.quavenia.voip.CallException;
import com.quavenia.voip.L;
import gov.nist.javax.sip.SipStackExt;
import gov.nist.javax.sip.clientauthutils.AccountManager;
import gov.nist.javax.sip.clientauthutils.AuthenticationHelper;
import gov.nist.javax.sip.clientauthutils.UserCredentials;
import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.PeerUnavailableException;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipFactory;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.AddressFactory;
import javax.sip.header.CSeqHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;

public class SipService {	

	private static final String PACKAGE_NAME = SipService.class.getPackage().getName();
	private static final String ACTION_AUTO_REGISTER = PACKAGE_NAME + ".ACTION_AUTO_REGISTER";
	
	private static final int DEFAULT_REGISTER_EXPIRES = 300;
	/**
	 * Eager singleton; every caller shares this one instance and all the state below.
	 */
	private static SipService sInstance = new SipService();
	/**
	 * Set once by initialize; sendRegister does nothing while it is false.
	 */
	private boolean mIsInitialized;
	public Context mContext;
	public SipFactory mSipFactory;
	public SipProvider mSipProvider;
	public SipStack mSipStack;
	public HeaderFactory mHeaderFactory;
	public AddressFactory mAddressFactory = null;
	public MessageFactory mMessageFactory;
	public String mLocalEndpoint = "127.0.0.1:5080";
	/**
	 * Address the current stack listens on. It is null until isNetworkAvailable succeeds, and it
	 * is reset to null when building the stack throws, which makes isNetworkAvailable report
	 * false.
	 */
	public String mLocalIp;
	public int mLocalPort = 5080;
	private AutoRegisterReceiver mAutoRegisterReceiver;
	/**
	 * Present from the first REGISTER until the server grants no time, a failure drops it, or the
	 * deregister path runs.
	 */
	private RegSession mRegSession;
	public CallSession mCallSession;
	/**
	 * Every stack event reaches these listeners before this class handles it.
	 */
	private ArrayList<CallSipListener> mSipListeners = new ArrayList<CallSipListener>();
	private AlarmManager mAlarmManager;
	/**
	 * The single pending refresh alarm; it is cancelled before a new one is set.
	 */
	private PendingIntent mRegisterIntent;
	private ListeningPoint mUdpListeningPoint;
	private MySipListener mSipListener;
	private Handler mUIHandler;
	public SipConfig mSipConfig;
	
	public static SipService getInstance(){
		return sInstance;
	}
	/**
	 * Runs its body only on the first call; later calls keep the first Context and config. The
	 * receiver listens for the refresh broadcast, the factory path selects the NIST
	 * implementation, and the Handler on the main looper is where session state is changed.
	 */
	public synchronized void initialize(Context context, SipConfig config){
		if(!mIsInitialized){
			mContext = context;
			mSipConfig = config;
			
			mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			if(mAutoRegisterReceiver==null){
				mAutoRegisterReceiver = new AutoRegisterReceiver();
			}
			mContext.registerReceiver(mAutoRegisterReceiver, new IntentFilter(ACTION_AUTO_REGISTER));
			mSipFactory = SipFactory.getInstance();
			mSipFactory.setPathName("gov.nist");
			mSipListener = new MySipListener();
			mUIHandler = new Handler(mContext.getMainLooper());
			mIsInitialized = true;
		}
	}
	private void initStack(){
		try {
			Properties properties = new Properties();
	        properties.setProperty("javax.sip.OUTBOUND_PROXY", mSipConfig.getRemoteEndpoint()+"/"+mSipConfig.getTransport());
	        properties.setProperty("javax.sip.STACK_NAME", "androidSip");
	        mSipStack = mSipFactory.createSipStack(properties);
	        mHeaderFactory = mSipFactory.createHeaderFactory();
	        mAddressFactory = mSipFactory.createAddressFactory();
	        mMessageFactory = mSipFactory.createMessageFactory();
	        mUdpListeningPoint = mSipStack.createListeningPoint(mLocalIp, mLocalPort, mSipConfig.getTransport());
	        mSipProvider = mSipStack.createSipProvider(mUdpListeningPoint);
	        mSipProvider.addSipListener(mSipListener);
		} catch (PeerUnavailableException e) {
			L.w(e);
			mLocalIp = null;
		} catch(Exception e){
			L.w(e);
			mLocalIp = null;
		}
	}
	public boolean isInitialized(){
		return mIsInitialized;
	}
	
	public boolean isNetworkAvailable(){
		// getLocalIP blocks for up to six seconds. The stack is rebuilt only when the address
		// changes, so repeated calls on one network reuse it. When the probe fails but an earlier
		// address is kept, this still returns true.
		String localIP = getLocalIP();
		if(localIP!=null){
			mLocalEndpoint = localIP+":"+mLocalPort;
			if(!localIP.equals(mLocalIp)){
				mLocalIp = localIP;
				initStack();
			}
		}
		return mLocalIp!=null;
	}
	
	public void startCall(final CallSession session){
		L.d("make call to: "+session.remoteParty);
		// Runs on the main thread; a call made while a session is held is ignored. Any older
		// CallManager session is closed first, then REGISTER is sent. The INVITE goes out later
		// from executePendingInvite after the 200 OK.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mCallSession==null){
					mCallSession = session;
					if(CallManager.getInstance().currentSession!=null){
						CallManager.getInstance().close();
					}
					CallManager.getInstance().currentSession = mCallSession;
					register();
				}
			}
		});
	}
	
	/**
     * 说明 增加系统层SIP事件监听器
     * @param listener
     */
	public void addSipListener(CallSipListener listener){
		// Null and duplicates are ignored, so each listener gets each event once.
		if(listener!=null && !mSipListeners.contains(listener)){
			mSipListeners.add(listener);
		}
	}
	
	/**
     * 说明 移除系统层SIP事件监听器
     * @param listener
     */
	public void removeSipListener(CallSipListener listener){
		if(listener!=null && mSipListeners.contains(listener)){
			mSipListeners.remove(listener);
		}
	}
	
	public void enableSpeaker(final boolean enable){
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				CallManager.getInstance().enableSpeaker(enable);
			}
		});
	}
	
	/**
	 * 说明 发送DTMF音
	 * @param tone
	 */
	public void sendDtmf(final String tone){
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				CallManager.getInstance().sendDTMF(tone);
			}
		});
	}
	
	/**
	 * 说明 挂断电话
	 * @throws CallException 
	 */
	public void terminateCall() throws CallException{
		// Posted, so this returns before the hang-up happens; with no current session nothing is
		// done. hangup runs on its own thread, while close and the clearing of the session happen
		// on the main thread.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				final CallSession session = CallManager.getInstance().currentSession;
				if(session==null){
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						session.hangup();
					}
				}).start();
				CallManager.getInstance().close();
				// Frees the client at once: a hang-up before the dialog exists sends nothing, so no
				// SIP event would clear it.
				mCallSession = null;
			}
		});
	}
	
	/**
	 * 说明 向SIP服务器发送register请求(必要的时候可以取消注册)
	 * @param expires 0表示取消注册
	 */
	private void sendRegister(int expires){
		// Refuses before initialize. With no session, an expires of zero or less returns at once,
		// since there is no binding to remove; otherwise a session is created and prepared before
		// the first send. A send failure ends the call and drops the registration without sending
		// a deregister.
		if(!isInitialized()){
			return;
		}
		if(mRegSession==null){
			if(expires<=0){
				return;
			}
			mRegSession = new RegSession();
			mRegSession.prepare();
		}
		mRegSession.sendRegistry(expires, new Runnable() {
			@Override
			public void run() {
				L.d("send registry failed...");
				processCallSessionTerminated(false);
			}
		});
	}
	
	/**
	 * 说明 注册到Sip服务器
	 */
	private void register() {
		sendRegister(DEFAULT_REGISTER_EXPIRES);
	}
	
	/**
	 * 说明 取消注册
	 */
	private void deregister() {
		// Zero expires asks the server to remove the binding.
		sendRegister(0);
	}

    /**
     * Socket能够连接的主机信息
     */
	private static final String HTTP_CONNECT_TEST_HOST = System.getProperty("vsma.voip.host", "www.baidu.com"); // setting vsma.voip.host: the stand-ins' machine
	/**
	 * Connecting to a reachable host makes the OS choose the outgoing interface; the host can be
	 * set through the system property.
	 */
	private static final int HTTP_CONNECT_TEST_PORT = 80;
	
	/**
	 * After a successful TCP connect, the socket's local address is the address of the routed
	 * interface, and it becomes the SIP listening address. Any failure, including the six-second
	 * connect timeout, yields null; the socket is closed in every case.
	 */
	private String getLocalIP(){
		String localIP = null;
		Socket socket = null;
		try {
			socket = new Socket();	
			socket.connect(new InetSocketAddress(HTTP_CONNECT_TEST_HOST,HTTP_CONNECT_TEST_PORT), 6 * 1000);
			localIP = socket.getLocalAddress().getHostAddress();
			L.d("Socket local address="+localIP);
		} catch (UnknownHostException e) {
			L.e("unknow host network");
		} catch(IOException e){
        	L.e("no network connection");
		} catch(Exception e){
			L.e("unknow socket error.");
		} finally{
			try {
				if(socket!=null){
					socket.close();
				}
			} catch (Exception e1) {
				L.e(e1.getMessage());
			}
		}
		return localIP;
	}
    
    /**
     * 说明 处理注册后服务器返回结果
     * @param responseEventExt
     */
    private void processRegisterResponse(ResponseEvent responseEventExt){
    	final Response response = responseEventExt.getResponse();
    	ClientTransaction currentTid = responseEventExt.getClientTransaction();
    	int status = response.getStatusCode();
    	// Provisional responses reach default and do nothing. 401 and 407 are answered by the NIST
    	// authentication helper, which resends REGISTER with credentials from AccountManagerImpl.
    	// Any other status of 300 or more ends the call and drops the registration without
    	// deregistering.
    	switch (status) {
    	case Response.OK:
    		mUIHandler.post(new Runnable() {
    			@Override
    			public void run() {
    				scheduleNextRegisterIfNeeded(response);
    			}
    		});
    		break;
    	case Response.UNAUTHORIZED:	
    	case Response.PROXY_AUTHENTICATION_REQUIRED:
    		AccountManager accountManager = new AccountManagerImpl();
    		AuthenticationHelper authenticationHelper = ((SipStackExt)mSipStack).getAuthenticationHelper(accountManager, mHeaderFactory);
    		try {
				// If the challenge cannot be answered, the call ends and the registration is
				// dropped without sending a deregister.
				ClientTransaction ct = authenticationHelper.handleChallenge(response, currentTid, mSipProvider, 5);
				ct.sendRequest();
			} catch (Exception e) {
				L.w(e);
				processCallSessionTerminated(false);
			}
    		break;
    	default:
    		if(status>=300){
    			processCallSessionTerminated(false);
    		}
    		break;
    	}
    }
    
    /**
     * 说明 提交注册后，安排下一次注册
     * @param response
     */
    private void scheduleNextRegisterIfNeeded(Response response){
    	// Cancelling first keeps at most one refresh alarm pending.
    	if(mRegisterIntent!=null){
    		mAlarmManager.cancel(mRegisterIntent);
    		mRegisterIntent = null;
    	}
    	if(mRegSession==null){
    		return;
    	}
    	// The granted time is in the Expires header or, when there is none, in the Contact's expires
    	// parameter (RFC 3261 10.3); a 200 with neither has no binding left.
    	ContactHeader contact = (ContactHeader) response.getHeader(ContactHeader.NAME);
    	int expires = response.getExpires() != null ? response.getExpires().getExpires() : (contact != null ? contact.getExpires() : 0);
    	// Worked: an Expires of 300 marks the session connected and sets the refresh 150 s later.
    	// Integer division turns 3 into 1 s. A value of 0 or no value removes the session instead.
    	mRegSession.mIsConnected = (expires>0);
    	if(!mRegSession.mIsConnected){
    		mRegSession.unPrepare();
    		mRegSession = null;
    	}else {
    		long when = System.currentTimeMillis()+(expires/2)*1000;
    		Intent intent = new Intent(ACTION_AUTO_REGISTER);
    		// FLAG_ONE_SHOT makes each alarm fire once; the next 200 OK arms the next one.
    		mRegisterIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    		mAlarmManager.set(0x0, when, mRegisterIntent);
    		// Runs after every successful REGISTER, including refreshes.
    		executePendingInvite();
    	}
    }
    
    /**
     * 说明 如果已经生成了呼叫会话，发起INVITE请求
     */
    private void executePendingInvite(){
    	// With no call session, the registration only served an ended call, so it is removed
    	// through deregister. A session whose INVITE is already out is left alone; otherwise
    	// CallManager starts the call.
    	mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mCallSession==null){
					processCallSessionTerminated(true);
				}else if(!mCallSession.requestSent){
					CallManager.getInstance().startCall(mContext,null);
				}
			}
		});
    }
    
    /**
     * 认证帐号管理器
     */
    class AccountManagerImpl implements AccountManager{

    	@Override
		public UserCredentials getCredentials(ClientTransaction challengedTransaction, String realm){
    		// The same credentials answer every realm and transaction.
    		return mSipConfig.getSipUser();
    	}
    }
    
    /**
     * 自动注册按时发送注册请求
     */
    class AutoRegisterReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The refresh alarm lands here; register runs on the main thread like the other state
			// changes.
			mUIHandler.post(new Runnable() {
				@Override
				public void run() {
					register();
				}
			});
		}
    	
    }
    /**
     * 说明 增加系统层SIP事件监听器
     *
     */
	public interface CallSipListener extends SipListener{
		
		/**
		 * 说明 呼叫会话结束的时候调用
		 * @param reason
		 */
		public void processCallTerminated(String reason);
	}
    
    /**
     * 说明 接收Sip相关事件
     *
     */
    class MySipListener implements CallSipListener{

		@Override
		public void processRequest(RequestEvent requestEvent) {
			L.d(requestEvent.getRequest().toString());
			// Listeners see the request first; then only INVITE and BYE are handled here.
			for(SipListener listener : mSipListeners){
				listener.processRequest(requestEvent);
			}
			String method = requestEvent.getRequest().getMethod();
			if(Request.INVITE.equals(method)){
				processInviteRequest(requestEvent);
			}else if(Request.BYE.equals(method)){
				processIncomingBye(requestEvent);
			}
		}

		@Override
		public void processResponse(ResponseEvent responseEvent) {
			L.d(responseEvent.getResponse().toString());
			for(SipListener listener : mSipListeners){
				listener.processResponse(responseEvent);
			}
			// A response carries no method of its own, so the CSeq method tells which request it
			// answers.
			String method = ((CSeqHeader) responseEvent.getResponse().getHeader(CSeqHeader.NAME)).getMethod();
			if(Request.REGISTER.equals(method)){
				processRegisterResponse(responseEvent);
			}else if(Request.INVITE.equals(method)){
				processInviteResponse(responseEvent);
			}else if(Request.BYE.equals(method)){
				processCallSessionTerminated(true);
			}
		}

		@Override
		public void processTimeout(TimeoutEvent timeoutEvent) {
			L.d("processTimeout(): timeoutEvent="+timeoutEvent);
			for(SipListener listener : mSipListeners){
				listener.processTimeout(timeoutEvent);
			}
			// Any transaction timeout ends the current call and deregisters.
			processCallSessionTerminated(true);
		}

		@Override
		public void processIOException(IOExceptionEvent ioExceptionEvent) {
			L.d("processIOException(): ioExceptionEvent="+ioExceptionEvent);
			for(SipListener listener : mSipListeners){
				listener.processIOException(ioExceptionEvent);
			}
			// A transport error ends the call and drops the registration without sending a
			// deregister.
			processCallSessionTerminated(false);
		}

		@Override
		public void processTransactionTerminated(TransactionTerminatedEvent transactionTerminatedEvent) {
			for(SipListener listener : mSipListeners){
				listener.processTransactionTerminated(transactionTerminatedEvent);
			}
		}

		@Override
		public void processDialogTerminated(final DialogTerminatedEvent dialogTerminatedEvent) {
			mUIHandler.post(new Runnable() {
				@Override
				public void run() {
					// Only the end of the current call's dialog ends the session; other dialogs
					// are ignored here.
					if(mCallSession!=null && dialogTerminatedEvent.getDialog().equals(mCallSession.mDialog)){
						processCallSessionTerminated(true);
					}
				}
			});
			for(SipListener listener : mSipListeners){
				listener.processDialogTerminated(dialogTerminatedEvent);
			}
		}
		
		@Override
		public void processCallTerminated(String reason) {
			for(CallSipListener listener : mSipListeners){
				listener.processCallTerminated(reason);
			}
		}
	}
    
    /**
     * 说明 处理收到呼叫方发送的Bye请求
     * @param requestEvent
     */
    private void processIncomingBye(RequestEvent requestEvent) {
		try {
			ServerTransaction serverTransactionId = requestEvent.getServerTransaction();

			// A BYE that arrives outside a transaction gets a new one. After the 200 OK is sent,
			// the session ends and the registration is removed.
			if (serverTransactionId == null) {	
				serverTransactionId = mSipProvider.getNewServerTransaction(requestEvent.getRequest());
			}
			if (serverTransactionId != null) {
				Response response = mMessageFactory.createResponse(Response.OK,requestEvent.getRequest());
				serverTransactionId.sendResponse(response);
				processCallSessionTerminated(true);
				L.d(response.toString());
			}
		} catch (Exception ex) {
			L.w(ex);
		}
	}
    
    /**
     * 说明 处理被呼叫的Invite请求
     * @param requestEvent
     */
    private void processInviteRequest(RequestEvent requestEvent){
    	try {
    		ServerTransaction serverTransactionId = requestEvent.getServerTransaction();

			if (serverTransactionId == null) {	
				serverTransactionId = mSipProvider.getNewServerTransaction(requestEvent.getRequest());
			}
			if (serverTransactionId != null) {
				// Incoming calls are always declined with 486 Busy Here, and no session is
				// created.
				Response response = mMessageFactory.createResponse(Response.BUSY_HERE, requestEvent.getRequest());
				serverTransactionId.sendResponse(response);
				L.d(response.toString());
			}
		} catch (Exception ex) {
			L.w(ex);
		}
    }
    
    /**
     * 说明 处理 invite返回信息
     * @param responseEvent
     */
    private void processInviteResponse(ResponseEvent responseEvent){
    	Response response = responseEvent.getResponse();
    	int status = response.getStatusCode();
         switch (status){
         // Provisional responses need no action.
         case Response.RINGING:
         case Response.SESSION_PROGRESS:
         case Response.TRYING:
        	 break;
         case Response.OK: {
        	 try {
				// The 200's body is the remote SDP answer, decoded as UTF-8.
				final String sdpContent = new String(response.getRawContent(), "UTF-8");
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						// Applied only if CallManager still holds this service's session, so a
						// late answer to an ended call is dropped.
						if(CallManager.getInstance().currentSession==mCallSession){
							CallManager.getInstance().setRemoteAnswer(sdpContent);
						}
					}
				});
				ClientTransaction tid = responseEvent.getClientTransaction();
				Dialog dialog = null;
				if (tid != null) {
					dialog = tid.getDialog();
				}	
				else {
					dialog = responseEvent.getDialog();
				}
				CSeqHeader cseq = (CSeqHeader) response.getHeader(CSeqHeader.NAME);
				// The ACK for a 2xx is built by the dialog with the CSeq number of the INVITE it
				// answers. The dialog comes from the client transaction or, when there is none,
				// from the event.
				Request r = dialog.createAck(cseq.getSeqNumber());
				dialog.sendAck(r);
			} catch (Exception e) {
				L.w(e);
			}
        	break;}
         default:
        	 // Any other status, e.g. 486 or 603, ends the call and deregisters.
        	 processCallSessionTerminated(true);
         }
    }
    
    /**
     * 说明 挂断电话并取消注册
     * @param needLogout 是否需要注销注册
     */
    private void processCallSessionTerminated(final boolean needLogout){
    	// Hangs up any current session on a separate thread and closes CallManager, then clears
    	// mCallSession and tells all listeners with a null reason. It then deregisters when
    	// needLogout is true, or otherwise drops the registration session without sending
    	// anything.
    	Runnable r = new Runnable() {
			@Override
			public void run() {
				final CallSession session = CallManager.getInstance().currentSession;
				if(session!=null){						
					new Thread(new Runnable() {
						@Override
						public void run() {
							session.hangup();
						}
					}).start();
					CallManager.getInstance().close();
				}
				mCallSession = null;
				mSipListener.processCallTerminated(null);
		        if(needLogout){
		        	deregister();
		        }else{
		        	if(mRegSession!=null){
			        	mRegSession.unPrepare();
			        	mRegSession = null;
		        	}
		        }
			}
		};
		// On the main thread the work runs inline so the state changes at once; stack and worker
		// threads post it instead.
		boolean ret = (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId());
		if(ret){
			r.run();
		}else{
			mUIHandler.post(r);
		}
    }
}
