/*
 * Makes sure a customer-info table exists in the app database. Building the helper, whether
 * through getInstance or the public constructor, asks VSMABaseDB whether the table exists and
 * creates it if it is missing. The column-name constants match the table's columns.
 * checkIfOldCustomer and getCustomerType return fixed values (false and -1) without reading the
 * table.
 */
package com.jalsalia.vsma.helper;

import android.content.Context;

import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.manage.db.VSMABaseDB;

public class CustomerHelper {

	private static CustomerHelper instance = null ;
	private static final String TABLE_NAME = "com_synerel_customer_info";
	private static final String SAVE_PATH = "";
	/**
	 * Taken from the application object when the helper is constructed, so it does not hold any
	 * activity.
	 */
	Context mContext = BaseApplication.getInstance().getApplicationContext();
	
	public static CustomerHelper getInstance(){
		if (instance == null){
			instance = new CustomerHelper();
		}
		return instance ;
	}
	
	public CustomerHelper(){
		VSMABaseDB mBaseDB = VSMABaseDB.get(mContext);
		
		// Each construction repeats this check. The IF NOT EXISTS in the SQL also turns creation
		// into a no-op if the table already exists when it runs.
		if (!mBaseDB.isTableExits(TABLE_NAME)){
			// id_DB is an autoincrement key, customer_id is the only required column, and every
			// other column, score included, is stored as text.
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (  id_DB  integer  "
					+ " primary key  AUTOINCREMENT , customer_id  VARCHAR not null,"
					+ "customer_name  VARCHAR,"
					+ "customer_type VARCHAR,"
					+ "customer_level VARCHAR,"
					+ "customer_score VARCHAR,"
					+ "customer_detail   VARCHAR,"
					+ "customer_location   VARCHAR,"
					+ "customer_ext1    VARCHAR,"
					+ "customer_ext2    VARCHAR,"
					+ "customer_ext3    VARCHAR)";
			mBaseDB.creatTable(sql, TABLE_NAME);
		}
	}

	private static final String CUSTOMER_ID     = "customer_id";
	private static final String CUSTOMER_NAME   = "customer_name";
	private static final String CUSTOMER_TYPE   = "customer_type";
	private static final String CUSTOMER_LEVEL  = "customer_level";
	private static final String CUSTOMER_SCORE  = "customer_score";
	private static final String CUSTOMER_DETAIL = "customer_detail";
	private static final String CUSTOMER_LOCATION = "customer_location";
	private static final String CUSTOMER_ext1   = "customer_ext1";
	private static final String CUSTOMER_ext2   = "customer_ext2";
	private static final String CUSTOMER_ext3   = "customer_ext3";
	
	public boolean checkIfOldCustomer(int accountId){
	
		return false ;
	}
	
	public int getCustomerType(){
		
		return -1 ;
	}
}
