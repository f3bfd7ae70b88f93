/*
 * Contract for a pull-to-refresh header or footer. It reports its content size and its current
 * state, redraws itself for a pull scale, and changes its indicator when it is given a new state.
 */
package com.jalsalia.vsma.view.pulltorefresh;

public interface ILoadingLayout {
    public static enum State {
        NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA
    }

    /**
     * 通过这个方法布局必须知道自己的实际有多大
     * 
     * @return
     */
    public int getContentSize();

    /**
     * 返回执行状态
     * 
     * @return
     */
    public State getState();

    /**
     * 通过改变布局的绘制内容，实现刷新动画
     * 
     * @param scale
     */
    public void onPull(float scale);

    /**
     * 更改指示信息
     * 
     * @param state
     */
    public void setState(State state);
}
