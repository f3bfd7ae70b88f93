/*
 * Turns a ReturnGoodsList into rows for ReturnGoodsListAdapter. Each returnable entry is matched
 * to a SizeInfo in the current order and given the return reasons of that product's category.
 * Entries not found in the order are skipped, and the result is null rather than empty when no row
 * is made. done runs in a finally block whether or not a lookup throws.
 */
package com.synerel.sdk.cart.ui.adapter;

import com.synerel.sdk.cart.model.entity.cart.SizeInfo;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.returngoods.model.entity.ReturnGoodsList;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfer data to adapter data list
 * 
 */
class DataTransfer {

	/**
	 * Transfer data to adapter data list
	 */
	public static List<ReturnGoodsListAdapter.ReturnGoodsListData> transfer(ReturnGoodsList data) {
		List<ReturnGoodsListAdapter.ReturnGoodsListData> retList = null;
		try {
			if (data != null && data.backGoodsList != null && !data.backGoodsList.isEmpty()) {
				retList = null;
				for (int i = 0; i < data.backGoodsList.size(); i++) {
					ReturnGoodsList.BackGoods backGoods = data.backGoodsList.get(i);
					if (backGoods.canBackGoods) {
						ReturnGoodsListAdapter.ReturnGoodsListData item = new ReturnGoodsListAdapter.ReturnGoodsListData();
						item.productSizeInfo = findSizeInfo(backGoods.goodsId);
						if (item.productSizeInfo == null) {
							continue;
						}
						item.reasonList = findReturnReason(item.productSizeInfo.productInfo.cateId, data);
						// The list is created only at the first kept row, sized to the input
						// count, so null means zero rows.
						if (retList == null) {
							retList = new ArrayList<ReturnGoodsListAdapter.ReturnGoodsListData>(
									data.backGoodsList.size());
						}

						retList.add(item);
					}
				}
			}
		} finally {
			done();
		}

		return retList;

	}

	protected static SizeInfo findSizeInfo(String goodsId) {
		try {
			// Any exception is swallowed, whether it comes from fetching the current order or from
			// one entry; a failing entry is skipped, and null is returned when nothing matches.
			Order order = OrderCreator.getOrderController().getCurrentOrder();
			List<SizeInfo> sizeInfoList = order.productList;
			for (int i = 0; i < sizeInfoList.size(); i++) {
				try {
					SizeInfo info = sizeInfoList.get(i);
					if (goodsId.equals(info.productInfo.id)) {
						return info;
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	protected static List<ReturnGoodsList.ReturnReason> findReturnReason(String cartId, ReturnGoodsList data) {
		List<ReturnGoodsList.ReturnReason> ret = findReturnReasonFromTarget(cartId, data.oldCateBackReasonList);
		// Lists are tried in the order old, n, comm. A category found with a null reasonList
		// counts as not found and falls through to the next list.
		if (ret == null) {
			ret = findReturnReasonFromTarget(cartId, data.nCateBackReasonList);
			if (ret == null) {
				ret = findReturnReasonFromTarget(cartId, data.commCateBackReasonList);
			}
		}

		return ret;
	}

	protected static List<ReturnGoodsList.ReturnReason> findReturnReasonFromTarget(String cartId,
			List<ReturnGoodsList.CateBackReasonList> cateBackReasonList) {
		if (cateBackReasonList == null || cateBackReasonList.isEmpty()) {
			return null;
		} else {
			for (int i = 0; i < cateBackReasonList.size(); i++) {
				ReturnGoodsList.CateBackReasonList cateBackReasonListData = cateBackReasonList.get(i);
				// The first entry whose cateId matches wins, and a null cartId throws at this
				// comparison.
				if (cartId.equals(cateBackReasonListData.cateId)) {
					return cateBackReasonListData.reasonList;
				}
			}
			return null;
		}
	}

	/**
	 * Ends: put code to finally block
	 * 
	 * 
	 */
	protected static void done() {
	}
}
