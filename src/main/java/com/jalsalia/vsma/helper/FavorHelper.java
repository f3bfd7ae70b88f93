/*
 * Answers whether a product id or brand id is a favourite by looking it up in two in-memory lists
 * held by one shared instance.
 */
package com.jalsalia.vsma.helper;

import android.content.Context;

import java.util.ArrayList;

/**收藏处理单元
 * */
public class FavorHelper {

    private static FavorHelper instance;

    private ArrayList<String> goodsList = new ArrayList<String>();
    private ArrayList<String> brandsList = new ArrayList<String>();
    
    private Context mContext;

    private FavorHelper() {
        
    }
    
    public static FavorHelper getInstance(Context mContext){
        if (instance == null) {
            instance = new FavorHelper();
        }
        // Every getInstance call replaces the stored context with the caller's, so the last
        // caller's context is the one kept.
        instance.mContext = mContext;
        return instance;
    }
    

    /**商品是否收藏**/
    public boolean isProductFavor(String goodsId){
        
        // contains compares with String.equals, so a null id matches only a null entry.
        return goodsList.contains(goodsId);
    }
    
    /**品牌是否收藏**/
    public boolean isBrandFavor(String brandId){
        
        return brandsList.contains(brandId);
    }
    
    public void updateAll(){
        
    }
    
    
}
