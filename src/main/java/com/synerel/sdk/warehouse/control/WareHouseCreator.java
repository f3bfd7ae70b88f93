package com.synerel.sdk.warehouse.control;

/**
 * Where the warehouse controller comes from.
 */
public class WareHouseCreator {

	private static WareHouseController sController = new WareHouseController();

	public static WareHouseController getWareHouseController() {
		return sController;
	}
}
