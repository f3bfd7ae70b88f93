/*
 * Keeps one shared map of subscription models, keyed by subscription id. The map is filled on a
 * background thread from the product subscribe list fetched through DataService. Each call to
 * getSubscribeList starts one fetch, which adds to or overwrites entries in the same map and never
 * removes them.
 */
package com.jalsalia.vsma.util;

import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.SubscribeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SubscribeUtil
{
    private static SubscribeUtil instance = null;
    public HashMap<String, SubscribeModel> models = new HashMap<String, SubscribeModel>();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static SubscribeUtil getInstance()
    {
        if (instance == null)
        {
            instance = new SubscribeUtil();
        }
        return instance;
    }

    public void getSubscribeList()
    {
        // Each call creates its own single-thread executor, so calls made close together can run
        // their fetches at the same time.
        ExecutorService ex = Executors.newSingleThreadScheduledExecutor();
        ex.execute(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    ArrayList<SubscribeModel> modelList = DataService.getInstance(BaseApplication.getInstance().getApplicationContext())
                            .getProductSubscribeList();
                    if (modelList != null && modelList.size() > 0)
                    {
                        for (SubscribeModel sm : modelList)
                        {
                            // The key is the id turned into a string, for example subId 12 gives
                            // "12". A duplicate id replaces the earlier model.
                            models.put(sm.getSubId() + "", sm);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // shutdown still lets the queued fetch run to the end, then lets the worker thread exit.
        ex.shutdown();
    }

}
