/*
 * Turns SIP stack events from SipService into two abstract callbacks that subclasses implement.
 * Each instance holds one SipService.CallSipListener, which CallApi registers and unregisters.
 * Responses to INVITE become onStateChanged values: 2 for 180/183, 3 for 486 and 4 for 200/202. A
 * terminated call gives 5. An INVITE or REGISTER client-transaction timeout gives
 * onError(REASON_TIMEOUT). The NETWORK_TEST constants are the values CallApi.detectNetwork
 * returns.
 */
package com.quavenia.voip;

import com.quavenia.voip.core.SipService;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.header.CSeqHeader;
import javax.sip.message.Response;

public abstract class CallListener {
    /**
     * 未建立sip会话已经挂断
     */
    public static final int REASON_TIMEOUT = 0;
    /* 通信质量:线路良好 */
    public static final int NETWORK_TEST_GOOD = 1;
    /* 通信质量:线路一般 */
    public static final int NETWORK_TEST_NORMAL = 2;
    /* 通信质量:线路较差 */
    public static final int NETWORK_TEST_BAD = 3;
    /* 通信质量:无法测试线路,可能存在掉话 */
    public static final int NETWORK_TEST_FAIL = 4;

    /**
     * 状态改变
     *
     * @param state voip state
     */
    public abstract void onStateChanged(int state);

    /**
     * 错误发生
     *
     * @param error {@link #REASON_TIMEOUT}
     */
    public abstract void onError(int error);

    /**
     * 关于sip协议消息的回调
     */
    private SipService.CallSipListener mSipListener = new SipService.CallSipListener() {

        // Reports state 5 for any terminated call, whatever its callId, so a subclass can't tell
        // calls apart from this callback.
        @Override
        public void processCallTerminated(String callId) {
            // call disconnected
            CallListener.this.onStateChanged(5);
        }

        @Override
        public void processRequest(RequestEvent requestEvent) {

        }

        @Override
        public void processResponse(ResponseEvent responseEvent) {
            // Only responses to INVITE change state. Responses to other requests are ignored.
            // Read from CSeq: a retransmitted or forked 2xx comes without a client transaction.
            String method = ((CSeqHeader) responseEvent.getResponse().getHeader(CSeqHeader.NAME)).getMethod();
            if ("INVITE".equals(method)) {
                CallListener.this.processInviteResponse(responseEvent);
            }
        }

        @Override
        public void processTimeout(TimeoutEvent timeoutEvent) {
            // Timeouts with no client transaction carry no request to read the method from, so
            // they are dropped.
            if (timeoutEvent.getClientTransaction() == null) {
                return;
            }
            String method = timeoutEvent.getClientTransaction().getRequest().getMethod();
            // A REGISTER timeout is reported as the same REASON_TIMEOUT as a timed-out INVITE.
            if ("INVITE".equals(method) || "REGISTER".equals(method)) {
                CallListener.this.processInviteTimeout(timeoutEvent);
            }
        }

        @Override
        public void processIOException(IOExceptionEvent exceptionEvent) {
            // not used
        }

        @Override
        public void processTransactionTerminated(TransactionTerminatedEvent transactionTerminatedEvent) {
            // not used
        }

        @Override
        public void processDialogTerminated(DialogTerminatedEvent dialogTerminatedEvent) {
            // not used
        }

    };

    /**
     * The event is not inspected. Every qualifying timeout yields the single error code.
     */
    private void processInviteTimeout(TimeoutEvent timeoutEvent) {
        this.onError(REASON_TIMEOUT);
    }

    private void processInviteResponse(ResponseEvent responseEvent) {
        Response response = responseEvent.getResponse();
        int statusCode = response.getStatusCode();
        // Codes not listed produce no callback. For example, 100 Trying, 603 Decline and any 5xx
        // leave the state unchanged, and only 486 reports state 3.
        switch (statusCode) {
            case 200:
            case 202:
                // call confirmed
                this.onStateChanged(4);
                break;
            case 180: // Ringing
            case 183:
                this.onStateChanged(2);
                break;
            case 486:// Busy Here
                this.onStateChanged(3);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the one adapter created with this instance, so adding and removing the listener
     * match by identity.
     */
    public SipService.CallSipListener getSipListener() {
        return this.mSipListener;
    }


}
