/*
 * Keeps one in-memory cache of the user's orders and calls the order endpoints to create, list,
 * detail and cancel them. Each request is built from a parameter object plus the user secret
 * through ParametersUtils, and AQuery parses the reply into a result class. A successful list
 * request refills allOrders, then splitData rebuilds the unpaid and unreceived lists from it and
 * broadcasts a refresh. requestOrderStatus marks a list request in flight, and requestOrderDetail
 * waits on it from a new thread before merging detail into an order already in the cache;
 * cancelOrder edits a cached order in place.
 */
package com.jalsalia.cart.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.synerel.base.BaseApplication;
import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.ParametersUtils;
import com.synerel.base.utils.VSLog;
import com.synerel.base.utils.VipAjaxCallback;
import com.jalsalia.cart.R;
import com.jalsalia.cart.common.OrderStatus;
import com.jalsalia.cart.control.OrderActionConstants;
import com.jalsalia.cart.model.entity.Order;
import com.jalsalia.cart.model.request.CancelOrderParam;
import com.jalsalia.cart.model.request.CreateOrderParam;
import com.jalsalia.cart.model.request.GetOrderAllParam;
import com.jalsalia.cart.model.request.OrderDetailParam;
import com.jalsalia.cart.model.result.CancelOrderResult;
import com.jalsalia.cart.model.result.CreateOrderResult;
import com.jalsalia.cart.model.result.OrderAllResult;
import com.jalsalia.cart.model.result.OrderDetailResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use it to manager orders when user login.
 */
public class OrderManager
{
    
    /**
     * Value of requestOrderStatus from the moment a list request is sent until its callback
     * finishes.
     */
    public static final int REQUEST_ORDERS_IN_PROCESS = 0;
    
    /**
     * Idle value of requestOrderStatus, and the starting value, so a detail request made before
     * any list request does not wait.
     */
    public static final int REQUEST_ORDERS_FINISH = 1;
    
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static OrderManager instance;
    
    /**
     * Orders from the last successful list request; unPaidOrders and unReceiveOrders are subsets
     * rebuilt from it by splitData.
     */
    List<Order> allOrders = new ArrayList<Order>();
    
    /**
     * Orders that OrderStatus.isUnPaid accepts, as of the last splitData.
     */
    List<Order> unPaidOrders = new ArrayList<Order>();
    
    /**
     * Orders that are not unpaid but that OrderStatus.isUnReceive accepts, as of the last
     * splitData.
     */
    List<Order> unReceiveOrders = new ArrayList<Order>();
    
    /**
     * Orders returned by the last successful createOrder; null until one succeeds.
     */
    List<Order> createOrders;
    
    /**
     * Volatile because the thread started in requestOrderDetail reads it while the list callbacks
     * write it.
     */
    private volatile int requestOrderStatus = REQUEST_ORDERS_FINISH;
    
    /**
     * One AQuery bound to the application context, shared by every request this manager sends.
     */
    AQuery aq;
    
    /**
     * Outcome of createOrder: the created orders, or a code and message to show.
     */
    public interface CreateOrderCallBack
    {
        public void success(List<Order> orders);
        
        public void failed(int code, String msg);
    }
    
    private OrderManager()
    {
        aq = new AQuery(BaseApplication.getAppContext());
    }
    
    public static OrderManager getInstance()
    {
        if (instance == null)
        {
            instance = new OrderManager();
        }
        return instance;
    }
    
    /**
     * Returns the live list, not a copy; the list requests clear and refill this same object, so
     * holders see new content.
     */
    public List<Order> getAllOrders()
    {
        return allOrders;
    }
    
    public List<Order> getCreateOrders()
    {
        return createOrders;
    }
    
    public void setCreateOrders(List<Order> createOrders)
    {
        this.createOrders = createOrders;
    }
    
    /**
     * Swapping the list leaves the two subsets stale until splitData runs again.
     */
    public void setAllOrders(List<Order> allOrders)
    {
        this.allOrders = allOrders;
    }
    
    public List<Order> getUnPaidOrders()
    {
        return unPaidOrders;
    }
    
    public List<Order> getUnReceiveOrders()
    {
        return unReceiveOrders;
    }
    
    public void setUnReceiveOrders(List<Order> unReceiveOrders)
    {
        this.unReceiveOrders = unReceiveOrders;
    }
    
    /**
     * Linear search of allOrders by order number; a null or empty sn, or no match, gives null, and
     * with duplicates the first match wins.
     */
    public Order getOrderBySn(String sn)
    {
        if (!TextUtils.isEmpty(sn))
        {
            for (Order order : allOrders)
            {
                if (sn.equals(order.orderSn))
                {
                    return order;
                }
            }
        }
        return null;
    }
    
    /**
     * Posts a new order, then refreshes the full order list so the cache includes it before the
     * caller hears back. Failure is reported with the server's code and message, with the HTTP
     * failure text, or with -1 when anything throws.
     */
    public void createOrder(final String userToken, final String userSecret,
            String paymentWay, String invoiceType, String invoice,String couponType,String favourableId,
            String brandCoupon,String payType,String payId,String warehouse,String addressId,
            String source,
            final OrderManager.CreateOrderCallBack callBack)
    {
        // Each argument is copied one to one into the request object; null arguments are passed on
        // as they are.
        CreateOrderParam createOrderParam = new CreateOrderParam();
        createOrderParam.addressId=addressId;
        createOrderParam.invoice=invoice;
        createOrderParam.warehouse=warehouse;
        createOrderParam.invoiceType=invoiceType;
        createOrderParam.userToken = userToken;
        createOrderParam.couponType = couponType;
        createOrderParam.favourableId=favourableId;
        createOrderParam.paymentWay = paymentWay;
        createOrderParam.payId=payId;
        createOrderParam.payType=payType;
        createOrderParam.source=source;
        createOrderParam.brandCoupon=brandCoupon;
        // The secret is kept out of the parameter object and handed to ParametersUtils separately.
        Map<String, String> secretMap = new HashMap<String, String>();
        secretMap.put("userSecret", userSecret);
        ParametersUtils params = new ParametersUtils(createOrderParam,
                secretMap);
        Map<String, String> paramMap = params.getReqMap();
        VSLog.i(OrderManager.class, "OrderManager createOrder paramMap:"+paramMap.toString());
        aq.ajax("http://api.shop.example/neptune/checkout/create_order/v1", paramMap,
                CreateOrderResult.class,
                new VipAjaxCallback<CreateOrderResult>(params.getHeaderMap())
                {
                    
                    @Override
                    public void callback(String url, CreateOrderResult object,
                            AjaxStatus status)
                    {
                        // Lets VipAjaxCallback run its own handling before the reply is inspected
                        // here.
                        super.callback(url, object, status);
                        try
                        {
                            if (200 == status.getCode())
                            {
                                if (object.code == 200)
                                {
                                    // Stored before the refresh so both branches of the refresh
                                    // callback can return it.
                                    createOrders = object.data;
                                    // The refresh result does not change the outcome: success or
                                    // failure of the list request both report the created orders
                                    // as a success.
                                    requestOrders(userToken, userSecret,
                                            new VipAPICallback()
                                            {
                                                
                                                @Override
                                                public void onSuccess(
                                                        Object obj)
                                                {
                                                    callBack.success(createOrders);
                                                }
                                                
                                                @Override
                                                public void onFailed(
                                                        AjaxStatus status)
                                                {
                                                    callBack.success(createOrders);
                                                }
                                            });
                                }
                                else
                                {
                                    // HTTP succeeded but the server refused the order, so its code
                                    // and message go to the caller.
                                    callBack.failed(object.code,object.msg);
                                }
                            }
                            else
                            {
                                // A non-200 reply still reads object.code; when object is null
                                // this throws and the catch below reports -1 instead.
                                callBack.failed(object.code,BaseApplication.getAppContext()
                                        .getString(R.string.order_create_failed));
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            // Any exception in the handling above, including a null result or
                            // data, ends here with code -1 and the generic create-failed text.
                            callBack.failed(-1, BaseApplication.getAppContext()
                                    .getString(R.string.order_create_failed));
                        }
                    };
                });
    }
    
    /**
     * Fetches every order, replaces the cache and reports through callback. On HTTP 200, onSuccess
     * receives the whole result object, not its data, and the server's own code is not checked;
     * any other HTTP code goes to onFailed.
     */
    public void requestOrders(final String userToken,final String userSecret,
            final VipAPICallback callback)
    {
        // Set before sending so a detail request started meanwhile waits for this list to land.
        requestOrderStatus = REQUEST_ORDERS_IN_PROCESS;
        GetOrderAllParam getOrderAllParam = new GetOrderAllParam();
        getOrderAllParam.userToken = userToken;
        Map<String, String> secretMap = new HashMap<String, String>();
        secretMap.put("userSecret", userSecret);
        ParametersUtils params = new ParametersUtils(getOrderAllParam,
                secretMap);
        String url = params.getReqURL("http://api.shop.example/neptune/order/get_list/v1");
        aq.ajax(url, OrderAllResult.class,
                new VipAjaxCallback<OrderAllResult>(params.getHeaderMap())
                {
                    @Override
                    public void callback(String url, OrderAllResult object,
                            AjaxStatus status)
                    {
                        super.callback(url, object, status);
                        try
                        {
                            if (status.getCode() == 200)
                            {
                                VSLog.d(Order.class, "  status:"
                                        + status.getCode() + "   url:" + url
                                        + "  code:" + object.code
                                        + " object.msg" + object.msg + " object:"
                                        + object.toString());
                                // Clearing and refilling keeps the same list object; a null data
                                // list throws here and is reported through onFailed.
                                allOrders.clear();
                                allOrders.addAll(object.data);
                                splitData();
                                callback.onSuccess(object);
                            }
                            else
                            {
                                callback.onFailed(status);
                            }
                            // Reset on both branches and in the catch so the flag does not stay in
                            // process. An exception thrown inside onSuccess also lands in the
                            // catch, so the caller can get onFailed after onSuccess.
                            requestOrderStatus = REQUEST_ORDERS_FINISH;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            callback.onFailed(status);
                            requestOrderStatus = REQUEST_ORDERS_FINISH;
                        }
                    }
                });
    }
    
    /**
     * All orders
     */
    public void requestOrders(final String userToken,final String userSecret)
    {
        requestOrderStatus = REQUEST_ORDERS_IN_PROCESS;
        GetOrderAllParam getOrderAllParam = new GetOrderAllParam();
        getOrderAllParam.userToken = userToken;
        
        Map<String, String> secretMap = new HashMap<String, String>();
        secretMap.put("userSecret", userSecret);
        ParametersUtils params = new ParametersUtils(getOrderAllParam,
                secretMap);
        String url = params.getReqURL("http://api.shop.example/neptune/order/get_list/v1");
        aq.ajax(url, OrderAllResult.class,
                new VipAjaxCallback<OrderAllResult>(params.getHeaderMap())
                {
                    @Override
                    public void callback(String url, OrderAllResult object,
                            AjaxStatus status)
                    {
                        super.callback(url, object, status);
                        try
                        {
                            if (status.getCode() == 200)
                            {
                                VSLog.d(Order.class, "  status:"
                                        + status.getCode() + "   url:" + url
                                        + "  code:" + object.code
                                        + " object.msg" + object.msg + " object:"
                                        + object.toString());
                                allOrders.clear();
                                allOrders.addAll(object.data);
                                splitData();
                            }
                            requestOrderStatus = REQUEST_ORDERS_FINISH;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            requestOrderStatus = REQUEST_ORDERS_FINISH;
                        }
                    }
                });
    }
    
    /**
     * Each order lands in at most one subset, with the unpaid test checked first; orders matching
     * neither stay only in allOrders.
     */
    public void splitData()
    {
        unPaidOrders.clear();
        unReceiveOrders.clear();
        for (Order order : allOrders)
        {
            if (OrderStatus.isUnPaid(order))
            {
                unPaidOrders.add(order);
            }
            else if (OrderStatus.isUnReceive(order))
            {
                unReceiveOrders.add(order);
            }
        }
        // Sent after both lists are rebuilt, and on every call even when they end up empty, so
        // receivers read a complete split.
        LocalBroadcasts.sendLocalBroadcast(OrderActionConstants.ORDERS_REFRESH_ACTION);
    }
    
    /**
     * Starts a background thread that waits for any running list request, then fetches one order's
     * detail and merges it into the cached order with the same number. No callback is given; every
     * failure is only logged, and success is signalled by the ORDER_DETAIL_ACTION broadcast.
     */
    public void requestOrderDetail(final String userToken,final String userSecret,
            final String orderSn)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The wait below re-reads the volatile flag in a loop with no pause or timeout,
                // until a list callback sets it back to REQUEST_ORDERS_FINISH.
                try
                {
                    // wait until a running order list request has finished
                    while (requestOrderStatus == REQUEST_ORDERS_IN_PROCESS)
                    {
                    }
                    
                    OrderDetailParam orderDetailParam = new OrderDetailParam();
                    orderDetailParam.ordersn = orderSn;
                    orderDetailParam.userToken = userToken;
                    
                    Map<String, String> secretMap = new HashMap<String, String>();
                    secretMap.put("userSecret", userSecret);
                    ParametersUtils params = new ParametersUtils(
                            orderDetailParam, secretMap);
                    String url = params.getReqURL("http://api.shop.example/neptune/order/get_detail/v1");
                    aq.ajax(url, OrderDetailResult.class,
                            new VipAjaxCallback<OrderDetailResult>(
                                    params.getHeaderMap())
                            {
                                @Override
                                public void callback(String url,
                                        OrderDetailResult object,
                                        AjaxStatus status)
                                {
                                    super.callback(url, object, status);
                                    try
                                    {
                                        if (status.getCode() == 200)
                                        {
                                            if (object != null)
                                            {
                                                VSLog.d(Order.class,
                                                        "  status:"
                                                                + status.getCode()
                                                                + "   url:"
                                                                + url
                                                                + "  code:"
                                                                + object.code
                                                                + " object.msg"
                                                                + object.msg
                                                                + " object:"
                                                                + object.toString());
                                                // Only the first element is used; an empty list
                                                // throws here and the catch below prints it.
                                                Order data = object.data.get(0);
                                                if (data != null)
                                                {
                                                    // If orderSn is not in the cache, order is null and
                                                    // updateOrder throws, so no broadcast is sent.
                                                    Order order = getOrderBySn(orderSn);
                                                    order.updateOrder(data);
                                                    // Sent only after the cached order has been updated,
                                                    // so receivers read the merged detail.
                                                    LocalBroadcasts.sendLocalBroadcast(OrderActionConstants.ORDER_DETAIL_ACTION);
                                                }
                                                else
                                                {
                                                    VSLog.i(getClass(),
                                                            "data==null");
                                                }
                                            }
                                            else
                                            {
                                                VSLog.i(getClass(),
                                                        "object==null");
                                            }
                                        }
                                        else
                                        {
                                            VSLog.i(getClass(),
                                                    "status.getCode:"
                                                            + status.getCode());
                                        }
                                        
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    
                                }
                            });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
        
    }
    
    public void updateOrders(String id)
    {
    }
    
    /**
     * Cancel order by order sn
     * 
     * @param order
     */
    public void cancelOrder(final String userToken,final String userSecret,final Order order)
    {
        CancelOrderParam cancelOrderParam = new CancelOrderParam();
        cancelOrderParam.ordersn = order.orderSn;
        cancelOrderParam.reasonChoice = "10";
        cancelOrderParam.userToken = userToken;
        
        Map<String, String> secretMap = new HashMap<String, String>();
        secretMap.put("userSecret", userSecret);
        ParametersUtils params = new ParametersUtils(cancelOrderParam,
                secretMap);
        Map<String, String> data = params.getReqMap();
        aq.ajax("http://api.shop.example/neptune/order/cancel/v1", data,
                CancelOrderResult.class,
                new VipAjaxCallback<CancelOrderResult>(params.getHeaderMap())
                {
                    @Override
                    public void callback(String url, CancelOrderResult object,
                            AjaxStatus status)
                    {
                        super.callback(url, object, status);
                        try
                        {
                            if (status.getCode() == 200)
                            {
                                VSLog.i(OrderManager.class, "object.msg: "
                                        + object.msg + " object.code"
                                        + object.code);
                                Intent intent = new Intent();
                                intent.setAction(OrderActionConstants.ORDER_CANCEL_ACTION);
                                if (object.code == 200)
                                {
                                    // Marks the cached order as cancelled locally instead of
                                    // fetching it again, and sets the name shown for that status.
                                    order.status = "97";
                                    order.statusName="订单已取消";
                                    // Re-sorts the subsets with the new status before receivers
                                    // are told.
                                    splitData();
                                    intent.putExtra(
                                            "DATA_FLAG_KEY",
                                            1);
                                    LocalBroadcasts.sendLocalBroadcast(intent);
                                }
                                else
                                {
                                    // The server refused the cancel; the cached order is left
                                    // untouched.
                                    intent.putExtra(
                                            "DATA_FLAG_KEY",
                                            0);
                                    LocalBroadcasts.sendLocalBroadcast(intent);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }
    
    /**
     * Counts as of the last splitData, not the latest reply.
     */
    public int getUnPaidNumber()
    {
        return unPaidOrders.size();
    }
    
    public int getRequestOrderStatus()
    {
        return requestOrderStatus;
    }
    
    /**
     * Setting REQUEST_ORDERS_IN_PROCESS with no list request to clear it leaves requestOrderDetail
     * waiting.
     */
    public void setRequestOrderStatus(int requestOrderStatus)
    {
        this.requestOrderStatus = requestOrderStatus;
    }
    
    public int getUnReceiverNumber()
    {
        return unReceiveOrders.size();
    }
    
    /**
     * Empties all three lists in place and sends no broadcast; createOrders and requestOrderStatus
     * keep their values.
     */
    public void resetOrder()
    {
        allOrders.clear();
        unPaidOrders.clear();
        unReceiveOrders.clear();
    }
}
