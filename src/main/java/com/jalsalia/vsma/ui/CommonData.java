/*
 * Holds shared request codes for the baby-edit and due-date screens.
 */
package com.jalsalia.vsma.ui;

/**
 * 共通数据
 */
public class CommonData {
    public static final int BABY_EDIT_REQUEST_ID = 1;
    public static final int DUE_DATE_REQUEST_ID = 2;
}
