/*
 * Forum message counters for whispers, comments, follow updates and notices, plus an update time,
 * each a plain int with getter and setter.
 */
package com.jalsalia.vsma.data.model;

/**
 * 圈子消息
 */
public class ForumMsgModel {

    private int whisper; //悄悄话个数

    private int commend; //评论的个数

    private int follow; //关注的更新数

    /**
     * Stored as an int like the counters; all of these fields start at 0 until a setter runs.
     */
    private int update_time;

    private int notice; //公告

    public int getWhisper() {
        return whisper;
    }

    public void setWhisper(int whisper) {
        this.whisper = whisper;
    }

    public int getCommend() {
        return commend;
    }

    public void setCommend(int commend) {
        this.commend = commend;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }


}
