/*
 * Computes a byte budget for an in-memory cache from the app's per-process heap limit. It uses the
 * large-heap limit when the app requests a large heap, takes one seventh of that limit and caps
 * the result at 20 MB. sizeDescri only formats sizes for the log lines.
 */
package com.jalsalia.vsma.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

public class CalculateCacheSizeUtils {
	/**
	 * Upper bound in bytes (20971520), applied after the one-seventh calculation.
	 */
	private static final int MAX_MEM_CACHE_SIZE = 20 * 1024 * 1024;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static int calculateMemoryCacheSize(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
			Log.i("Cache","calculateMemoryCacheSize has opened largeHeap: " + largeHeap);
			if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				memoryClass = am.getLargeMemoryClass();
			}
		}

		// roughly 1/7 of the available RAM
		int size = 1024 * 1024 * memoryClass / 7;
		Log.i("Cache","calculateMemoryCacheSize available RAM: " + sizeDescri(1024 * 1024 * memoryClass));
		Log.i("Cache","calculateMemoryCacheSize 15% of the available RAM: " + sizeDescri(size));
        // Example: a 64 MB memory class gives 67108864 / 7 = 9586980 bytes, which is kept; a 512
        // MB large heap gives about 73 MB, which is capped to 20971520.
        int cacheResult = Math.min(size,MAX_MEM_CACHE_SIZE);
        Log.i("Cache","calculateMemoryCacheSize result: " + sizeDescri(cacheResult));
        return cacheResult;
	}

    static String sizeDescri(int size){
        // Converts bytes to megabytes as a float, so 20971520 gives "( 20.0 M)".
        float descriSize = size/(1024.0f*1024);
        String samp = "( "+descriSize+" M)";
        return samp;
    }
}
