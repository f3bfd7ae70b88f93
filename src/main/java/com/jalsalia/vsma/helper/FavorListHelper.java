/*
 * Keeps the user's favourite product ids and brand sns in memory next to DataService calls. Each
 * add or delete calls DataService first, and the local list changes only when that call returns
 * true. getFavorList reloads on a background task by swapping in empty lists before calling
 * DataService.getFavorList; if that call throws, the previous lists are put back.
 * isFinishCheckoutFavorList becomes true after a load that does not throw. One instance, with its
 * public lists, is shared by all callers.
 */
package com.jalsalia.vsma.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.jalsalia.vsma.data.DataService;

import java.util.ArrayList;

public class FavorListHelper {

    private static FavorListHelper instance = null;

    public ArrayList<String> brandSnList = new ArrayList<String>();

    public ArrayList<String> goodsIdList = new ArrayList<String>();

    /** 收藏列表已从服务器取回 */
    public boolean isFinishCheckoutFavorList = false;

    Context context;

    private FavorListHelper(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so concurrent first calls still build a single instance. The context from the
     * first call is kept and later ones are ignored.
     */
    public synchronized static FavorListHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FavorListHelper(context);
        }
        return instance;
    }

    /**
     * Exceptions from DataService propagate unchanged and leave goodsIdList as it was. brandSn and
     * sn are used only in the server call.
     */
    public boolean addFavorProduct(String goodsId, String brandSn, String sn)
            throws Exception {
        boolean re = DataService.getInstance(context).addFavorProduct(goodsId,
                brandSn, sn);
        if (re == true) {
            // A repeated successful add puts the id in the list twice, and a later delete removes
            // only one copy.
            goodsIdList.add(goodsId);
        }
        return re;
    }

    public boolean deleteFavorProduct(String goodsId, String sn)
            throws Exception {
        boolean re = DataService.getInstance(context).deleteFavorProduct(
                goodsId, sn);
        if (re == true) {
            goodsIdList.remove(goodsId);
        }
        return re;
    }

    public boolean addFavorBrand(String brandSn) throws Exception {
        boolean re = DataService.getInstance(context).addFavorBrand(brandSn);

        if (re == true) {
            // The same rules apply as for products: a duplicate success adds a second copy, and a
            // delete removes only the first one.
            brandSnList.add(brandSn);
        }
        return re;
    }

    public boolean deleteFavorBrand(String brandSn) throws Exception {
        boolean re = DataService.getInstance(context).deleteFavorBrand(brandSn);

        if (re == true) {
            brandSnList.remove(brandSn);
        }
        return re;
    }

    public void getFavorList() {

        NBSAsyncTaskInstrumentation.execute(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                ArrayList<String> tem1;
                // Kept so that a failed load can put back the lists held before the swap.
                ArrayList<String> oldGoodsIdList = goodsIdList;
                ArrayList<String> oldBrandSnList = brandSnList;
                try {
                    tem1 = new ArrayList<String>();

                    // The lists are swapped for fresh ones on a background thread, which
                    // DataService.getFavorList then fills from the server.
                    goodsIdList = tem1;

                    ArrayList<String> tem2 = new ArrayList<String>();

                    brandSnList = tem2;
                    DataService.getInstance(context).getFavorList();
                    // Reached only if getFavorList returns without throwing. Nothing in this class
                    // sets the flag back to false.
                    isFinishCheckoutFavorList = true;
                } catch (Exception e) {
                    goodsIdList = oldGoodsIdList;
                    brandSnList = oldBrandSnList;
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

    /**
     * Empties the current lists in place and leaves isFinishCheckoutFavorList unchanged.
     */
    public void clear() {
        goodsIdList.clear();
        brandSnList.clear();
    }

}
