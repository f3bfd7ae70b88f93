/*
 * Turns a return-goods response into rows for the return list. Each returnable back-goods entry is
 * matched by goods id to a product in the current order. That product's category id then selects a
 * list of return reasons. Entries without a matching product are skipped, and the result is null
 * rather than empty when nothing qualifies.
 */
package com.jalsalia.cart.adapter;

import com.jalsalia.cart.adapter.ReturnGoodsListAdapter.ReturnGoodsListData;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.model.entity.Order;
import com.jalsalia.cart.model.entity.ReturnGoodsList;
import com.jalsalia.cart.model.entity.ReturnGoodsList.BackGoods;
import com.jalsalia.cart.model.entity.ReturnGoodsList.CateBackReasonList;
import com.jalsalia.cart.model.entity.ReturnGoodsList.ReturnReason;
import com.jalsalia.cart.model.entity.cart.SizeInfo;

import java.util.ArrayList;
import java.util.List;

class DataTransfer {

	public static List<ReturnGoodsListData> transfer(ReturnGoodsList data) {
		List<ReturnGoodsListData> retData = null;
		try {
			// Returns null for a null response or an empty goods list; done still runs through the
			// finally block.
			if (data == null || data.backGoodsList == null
					|| data.backGoodsList.isEmpty()) {
				return retData;
			}

			BackGoods backData = null;
			ReturnGoodsListData realData = null;
			for (int i = 0; i < data.backGoodsList.size(); i++) {
				backData = data.backGoodsList.get(i);
				if (backData.canBackGoods) {

					realData = new ReturnGoodsListData();
					realData.productSizeInfo = findSizeInfo(backData.goodsId);
					if (realData.productSizeInfo == null) {
						continue;
					}
					// The product's category id chooses the reasons, so this list can be null when
					// no reason source covers that category.
					realData.reasonList = findReturnReason(realData.productSizeInfo.productInfo.cateId, data);
					if (retData == null) {
						retData = new ArrayList<ReturnGoodsListAdapter.ReturnGoodsListData>(data.backGoodsList.size());
					}
					retData.add(realData);
				}
			}

		} finally {
			done();			
		}
		return retData;
	}

	/**
	 * Any exception, for example from a null current order, is swallowed and treated as no match,
	 * so transfer skips that goods entry.
	 */
	protected static SizeInfo findSizeInfo(String goodsId) {
		try {
			Order order = OrderController.getInstance().getCurrentOrder();
			List<SizeInfo> data = order.productList;
			SizeInfo info = null;
			for (int i = 0; i < data.size(); i++) {
				try {
					info = data.get(i);
					// Errors are caught per entry, so one broken product entry does not stop the
					// search through the rest.
					if (goodsId.equals(info.productInfo.id)) {
						return info;
					}
				} catch (Exception e) {}
			}
		} catch (Exception e) {}
		return null;
	}

	/**
	 * Searches oldCateBackReasonList, then nCateBackReasonList, then commCateBackReasonList,
	 * matching the category id passed in as cartId; the first non-null result wins, and null means
	 * no list matched.
	 */
	protected static List<ReturnReason> findReturnReason(String cartId,
			ReturnGoodsList data) {
		List<ReturnReason> reason = findReturnReasonFromTarget(cartId,
				data.oldCateBackReasonList);
		if (reason == null) {
			reason = findReturnReasonFromTarget(cartId,
					data.nCateBackReasonList);
			if (reason == null) {
				reason = findReturnReasonFromTarget(cartId,
						data.commCateBackReasonList);
			}
		}
		return reason;
	}

	protected static List<ReturnReason> findReturnReasonFromTarget(
			String cartId, List<CateBackReasonList> datas) {
		List<ReturnReason> target = null;
		if (datas == null || datas.isEmpty()) {
			return target;
		}
		CateBackReasonList theData = null;
		for (int i = 0; i < datas.size(); i++) {
			theData = datas.get(i);
			// The first entry with a matching category id wins; if its reasonList is null,
			// findReturnReason moves on to the next source list.
			if (cartId.equals(theData.cateId)) {
				return theData.reasonList;
			}
		}
		return target;
	}

	protected static void done() {

	}
}
