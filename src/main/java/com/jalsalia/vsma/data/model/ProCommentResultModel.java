package com.jalsalia.vsma.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description 商品评论 返回 模型
 */
public class ProCommentResultModel implements Serializable {

    /**
     * Neither field has an initializer, so both getters return null until set. With no
     * serialVersionUID declared, any field change alters the computed one.
     */
    private ArrayList<ProCommentModel> commentList;
    private CommentScoreModel scores;

    /**
     * @return the scores
     */
    public CommentScoreModel getScores() {
        return scores;
    }

    /**
     * @param scores the scores to set
     */
    public void setScores(CommentScoreModel scores) {
        this.scores = scores;
    }

    /**
     * @return the commentList
     */
    public ArrayList<ProCommentModel> getCommentList() {
        return commentList;
    }

    /**
     * @param commentList the commentList to set
     */
    public void setCommentList(ArrayList<ProCommentModel> commentList) {
        this.commentList = commentList;
    }
}
