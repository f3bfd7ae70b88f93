/*
 * Action names for the return-flow broadcasts. Each one is this class's fully qualified name plus
 * a dot and a suffix.
 */
package com.jalsalia.cart.control;

public class ReturnActionConstants {

	private static final String PREFIX = ReturnActionConstants.class.getName() + ".";

	public final static String RETURN_GOODSLIST = PREFIX + "RETURN_GOODSLIST";
	public final static String RETURN_COMMIT = PREFIX + "RETURN_COMMIT";
	
	public final static String RETURN_DETAIL_SUCCESS = PREFIX + "RETURN_DETAIL_SUCCESS";
	public final static String RETURN_DETAIL_FAILED = PREFIX + "RETURN_DETAIL_FAILED";

}
