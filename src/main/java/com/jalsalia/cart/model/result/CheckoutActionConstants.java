/*
 * Action names and intent extra keys for checkout address and area broadcasts. Most actions carry
 * the class-name prefix, which sets them apart from unprefixed names such as those in
 * CartActionConstants, while the extra keys stay short plain strings.
 */
package com.jalsalia.cart.model.result;

/**
 * @descript: 结算动作常量
 */
public class CheckoutActionConstants {
    /**
     * The class-name prefix keeps these actions distinct, e.g.
     * "com.jalsalia.cart.model.result.CheckoutActionConstants.AREA_LOADED".
     */
    private static final String PREFIX = CheckoutActionConstants.class.getName() + ".";
    public static String ADDRESS_LIST_CHANGED = PREFIX + "ADDRESS_LIST_CHANGED";
    public static String ADDRESS_LIST_LOADED = PREFIX + "ADDRESS_LIST_LOADED";
    public static String ADDRESS_ADDED = PREFIX + "ADDRESS_ADDED";
    public static String ADDRESS_SINGLE_UPDATED = PREFIX + "ADDRESS_SINGLE_UPDATED";
    public static String ADDRESS_SINGLE_DELETE = PREFIX + "ADDRESS_SINGLE_DELETE";
    public static String ADDRESS_SINGLE_FAILED = PREFIX + "ADDRESS_SINGLE_FAILED";
    /**
     * EXTRA_ADDRESS_SINGLE_FAILED_TYPE and EXTRA_AREA_TYPE use the same key "type", so a single
     * intent can hold only one value under it.
     */
    public static String EXTRA_ADDRESS_SINGLE_FAILED_TYPE = "type"; // intent extra field for failed type
    public static String EXTRA_ADDRESS_SINGLE_FAILED_CODE = "code"; // intent extra field for failed code

    public static final String EXTRA_AREA_TYPE = "type";
    /**
     * Operation codes stored under the "type" extra key.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_MODIFY = 2;
    public static final int TYPE_DELETE = 3;

    public static final String AREA_LOADED = PREFIX + "AREA_LOADED";

}
