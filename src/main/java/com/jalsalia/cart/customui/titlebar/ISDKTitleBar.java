package com.jalsalia.cart.customui.titlebar;

/**
 * Clicks on the default title bar: its title, its left side and its right side.
 */
public interface ISDKTitleBar {
    void onTitleClicked();

    void onLeftClicked();

    void onRightClicked();
}
