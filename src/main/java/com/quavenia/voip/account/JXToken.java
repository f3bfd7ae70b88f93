/*
 * Holds a token string together with the timestamp supplied when it was constructed.
 */
package com.quavenia.voip.account;

/**
 * token实体
 */
class JXToken {
    // 时间戳
    public long timestamp;
    public String token;

    public JXToken(long timestamp, String token) {
        super();
        this.timestamp = timestamp;
        this.token = token;
    }
}
