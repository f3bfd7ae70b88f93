/*
 * Wrapper holding a list of promotion entries.
 */
package com.jalsalia.vsma.data.model;

import java.util.ArrayList;

public class PromotionModelList
{
    public ArrayList<PromotionModel> data;

    /**
     * A non-static inner class, so direct construction needs an enclosing PromotionModelList;
     * sellTimeTo and gid are longs while prices stay Strings.
     */
    public class PromotionModel
    {
        public String name;
        public String agio; //折扣
        public String promotionImage;
        public String marketPrice;
        public long sellTimeTo;
        public String discount; //范围
        public String jalsaliaPrice;
        public long gid;
    }
}
