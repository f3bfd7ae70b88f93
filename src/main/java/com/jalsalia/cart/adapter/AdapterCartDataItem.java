package com.jalsalia.cart.adapter;

/**
 * One row of the cart list: its row type (GoodsListAdapter.TYPE_*) and the object it draws.
 */
public class AdapterCartDataItem {

    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
