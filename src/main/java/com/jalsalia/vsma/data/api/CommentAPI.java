/*
 * Handles product reviews for orders and goods. getUnCommentList flattens orders awaiting review
 * into one list of display rows, and addComment posts a review. getCommentList pages through a
 * product's reviews together with its score summary, and sendUseful sends a usefulness vote by GET
 * and returns the raw reply. The first three check replies with validateMessage before parsing
 * them; on rejection they return an empty list, an empty result model or null.
 */
package com.jalsalia.vsma.data.api;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.model.CommentScoreModel;
import com.jalsalia.vsma.data.model.OrderUnCommentInfo;
import com.jalsalia.vsma.data.model.ProCommentModel;
import com.jalsalia.vsma.data.model.ProCommentResultModel;
import com.jalsalia.vsma.ui.customOrder.OrderCommentModel;
import com.jalsalia.vsma.util.JsonUtils;
import com.jalsalia.vsma.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class CommentAPI extends BaseHttpClient {
	public CommentAPI(Context context) {
		super(context);
	}

    public ArrayList<OrderCommentModel> getUnCommentList() throws Exception {
        URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/vsma/order/no_comment_list/v1");
        urlGen.addNormalParam();
        String data = doGet(urlGen);
        LogUtils.info(data);
        ArrayList<OrderUnCommentInfo> list = new ArrayList<OrderUnCommentInfo>();
        ArrayList<OrderCommentModel> orderInfos = new ArrayList<OrderCommentModel>();

        JSONArray data1 = (JSONArray) getData(data);
        if(validateMessage(data)) {
            // The whole "data" array is re-serialised as text and parsed into OrderUnCommentInfo
            // objects.
            String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
            list = JsonUtils.parseJson2List(value, OrderUnCommentInfo.class);
            if (list != null) {
                for (OrderUnCommentInfo o : list) {
                    // Each order yields a type 1 header row followed by one type 2 row per
                    // product. For example, an order with two products adds three rows: header,
                    // product, then product with isLast set.
                    OrderCommentModel obj = new OrderCommentModel();
                    obj.orderSn = o.getOrderSn();
                    obj.type = 1;
                    obj.statusName = o.getStatusName();
                    //title
                    orderInfos.add(obj);
                    // Orders without products still get their header row, just no product rows.
                    if (o.getProductList() != null && o.getProductList().size()> 0) {
                        //详情
                        ArrayList<OrderUnCommentInfo.productList> productlist = o.getProductList();
                        int len = productlist.size();
                        for (int i = 0; i < len; i++) {
                            OrderCommentModel proObj = new OrderCommentModel();
                            proObj.productName = productlist.get(i).getProductInfo().getName();
                            proObj.type = 2;
                            proObj.orderSn = o.getOrderSn();
                            proObj.goodsId = productlist.get(i).getProductId();
                            proObj.sizeId = productlist.get(i).getSize();
                            proObj.img = productlist.get(i).getProductInfo().getImage();
                            proObj.brandName  = productlist.get(i).getProductInfo().getBrandName();
                            if (i == len -1) { //如果是订单下的最后一个商品，则改变proModel的属性表示该model为订单下最后一个商品
                                proObj.isLast = true;
                            }
                            orderInfos.add(proObj);
                        }
                    }
                }
            }
        }
        return orderInfos;
    }

    /*
    * 返回的内容中，只判断code即可，data可能为空，也可能为字符串
    * */
    public String addComment(HashMap<String, String> params) throws Exception {
        // result stays null unless validateMessage accepts the reply, in which case the whole raw
        // reply is returned rather than a parsed field.
        String result = null;
        URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/vsma/order/goods/comment/add/v1");
        urlGen.addNormalParam();
        // Values come straight from the map, so a missing key passes null to addParam.
        urlGen.addParam("orderSn", params.get("orderSn"));
        urlGen.addParam("score", params.get("score"));
        urlGen.addParam("content", params.get("content"));
        urlGen.addParam("goodsId", params.get("goodsId"));
        urlGen.addParam("sizeId", params.get("sizeId"));
        urlGen.addParam("anonymous", params.get("anonymous"));
        String data = doPost(urlGen);
        if (validateMessage(data)) {
            result = data;
        }
        return result;
    }

    /*
     * 获取商品评论列表
     */
    public ProCommentResultModel getCommentList(String goodsId,String scoreLevel, Boolean onlyShowPic, int pageNo, String pageSize) throws Exception {
        ProCommentResultModel result = new ProCommentResultModel();
        URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/vsma/goods/comment/list/v1");
        urlGen.addNormalParam();
        urlGen.addStringParam("goodsId",goodsId);
        // Showing only pictures forces scoreLevel "0" and ignores the caller's level; otherwise
        // the given level is sent with onlyShowPic "false". The Boolean is unboxed here, so a null
        // onlyShowPic throws.
        if(onlyShowPic) {
            urlGen.addStringParam("onlyShowPic","true");
            urlGen.addStringParam("scoreLevel", "0");
        } else {
            urlGen.addStringParam("scoreLevel", scoreLevel);
            urlGen.addStringParam("onlyShowPic","false");
        }
        // pageNo is sent as text, for example 2 becomes "2"; pageSize is added only when non-null.
        urlGen.addStringParam("pageNo",pageNo+"");
        if(pageSize!=null) {
            urlGen.addStringParam("pageSize",pageSize);
        }
        ArrayList<ProCommentModel> commentList = new ArrayList<ProCommentModel>();
        String data = doGet(urlGen);

        if(validateMessage(data)) {

            String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
            // The comments come from the top-level "data" field and the score summary from a
            // sibling "scores" field, each parsed into its own model.
            String scoresStr = NBSJSONObjectInstrumentation.init(data).get("scores").toString();
            commentList = JsonUtils.parseJson2List(value, ProCommentModel.class);
            CommentScoreModel scores = (CommentScoreModel) JsonUtils.parseJson2Obj(scoresStr, CommentScoreModel.class);
            result.setCommentList(commentList);
            result.setScores(scores);
        }

        // On a rejected reply the caller gets a ProCommentResultModel with neither list nor scores
        // set.
        return result;
    }

    public String sendUseful(String commentId,String isUseful) throws Exception{
        URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/vsma/comments/isUseful/v1");
        urlGen.addNormalParam();
        urlGen.addStringParam("commentId",commentId);
        urlGen.addStringParam("isUseful", isUseful);
        // The reply is returned unparsed and unvalidated, so callers have to inspect it
        // themselves.
        String data = doGet(urlGen);
        return data;
    }
}
