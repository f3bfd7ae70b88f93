/*
 * Holds the SIP account and server settings: user name, password, server IP and port, realm and
 * transport. getDefault fills them from built-in defaults, and the public constructor takes them
 * all at once. The combined "ip:port" endpoint is rebuilt whenever the IP or port changes.
 * getSipUser exposes the settings as JAIN-SIP credentials.
 */
package com.quavenia.voip.core;

import gov.nist.javax.sip.clientauthutils.UserCredentials;

public class SipConfig {
    /**
     * 默认ip
     */
    private static final String DEFAULT_IP = System.getProperty("vsma.voip.host", "203.0.113.10"); // setting vsma.voip.host: the stand-ins' machine
    /**
     * 默认port
     */
    private static final int DEFAULT_PORT = 5092;
    /**
     * 默认username
     */
    private static final String DEFAULT_USERNAME = "1234567";
    /**
     * 默认password
     */
    private static final String DEFAULT_PASSWORD = "PASSWORD_PLACEHOLDER";

    private static final String DEFAULT_TRANSPORT="udp";
    /**
     * 默认Realm
     */
    private static final String DEFAULT_REALM = "voip.example";

    private String mSipUserName;
    private String mSipPassword;
    private String mRemoteIp;
    private int mRemotePort;
    private String mRealm;
    /**
     * Derived from mRemoteIp and mRemotePort in both constructors and in setRemoteIp and
     * setRemotePort; a value from setRemoteEndpoint lasts only until one of those setters runs.
     */
    private String mRemoteEndpoint;//ip:port
    private String mTransport;//Transport

    /**
     * Each getter reads the fields when called rather than copying them, so later setter calls
     * change the credentials this object reports.
     */
    private UserCredentials mSipUser = new UserCredentials() {

        @Override
        public String getUserName() {
            // String.valueOf turns a null user name into "null"; user 1001 with realm example
            // gives "1001@example".
            return new StringBuilder(String.valueOf(mSipUserName)).append("@").append(mRealm)
                    .toString();
        }

        @Override
        public String getPassword() {
            return mSipPassword;
        }

        @Override
        public String getSipDomain() {
            // The domain reported is the remote IP, not the realm.
            return mRemoteIp;
        }
    };

    /**
     * Used only by getDefault, which returns a fresh instance on every call, so changing one
     * default config never affects another.
     */
    private SipConfig() {
        mSipUserName = DEFAULT_USERNAME;
        mSipPassword = DEFAULT_PASSWORD;
        mRemoteIp = DEFAULT_IP;
        mRemotePort = DEFAULT_PORT;
        mRealm = DEFAULT_REALM;
        mTransport = DEFAULT_TRANSPORT;
        mRemoteEndpoint = new StringBuilder(String.valueOf(mRemoteIp)).append(":").append(mRemotePort).toString();
    }

    public SipConfig(String user, String pwd, String ip, int port,
                     String realm ,String transport) {
        mSipUserName = user;
        mSipPassword = pwd;
        mRemoteIp = ip;
        mRemotePort = port;
        mRealm = realm;
        mTransport = transport;
        mRemoteEndpoint = new StringBuilder(String.valueOf(mRemoteIp)).append(":").append(mRemotePort).toString();
    }

    public static SipConfig getDefault(){
        return new SipConfig();
    }

    public String getSipUserName() {
        return mSipUserName;
    }

    public String getSipPassword() {
        return mSipPassword;
    }

    public String getRemoteIp() {
        return mRemoteIp;
    }

    public int getRemotePort() {
        return mRemotePort;
    }

    public String getRealm() {
        return mRealm;
    }

    public String getRemoteEndpoint() {
        return mRemoteEndpoint;
    }

    public String getTransport() {
        return mTransport;
    }

    public UserCredentials getSipUser() {
        return mSipUser;
    }

    public void setSipUserName(String sipUserName) {
        this.mSipUserName = sipUserName;
    }

    public void setSipPassword(String sipPassword) {
        this.mSipPassword = sipPassword;
    }

    public void setRemoteIp(String remoteIp) {
        this.mRemoteIp = remoteIp;
        this.mRemoteEndpoint = new StringBuilder(String.valueOf(mRemoteIp)).append(":").append(mRemotePort).toString();
    }

    public void setRealm(String realm) {
        this.mRealm = realm;
    }

    public void setRemotePort(int remotePort) {
        this.mRemotePort = remotePort;
        this.mRemoteEndpoint = new StringBuilder(String.valueOf(mRemoteIp)).append(":").append(mRemotePort).toString();
    }

    public void setRemoteEndpoint(String endpoint) {
        // Stored as given with no parsing, so the IP and port fields are left unchanged.
        this.mRemoteEndpoint = endpoint;
    }

    public void setTransport(String transport) {
        this.mTransport = transport;
    }
}
