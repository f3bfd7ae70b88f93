/*
 * Finds the value of one named query parameter in a URL and passes it to a watcher callback.
 */
package com.jalsalia.vsma.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParamsScanner
{
    /**
     * Group 2 is the key after "?" or one or more "&". Group 3 is the value up to the next "&",
     * and it may be empty.
     */
    final String PATTERN = "(\\?|&+)(.+?)=([^&]*)";
    String target;
    UrlParamsWatcher watcher;

    public UrlParamsScanner(String key, UrlParamsWatcher watcher)
    {
        target = key;
        this.watcher = watcher;
    }

    public void scanUrlParams(String url)
    {
        // This substring check returns early when the key text appears nowhere in the URL.
        if (url == null || url.trim().indexOf(target) == -1)
            return;

        Pattern p = Pattern.compile(PATTERN);
        Matcher m = p.matcher(url.trim());

        while (m.find())
        {
            // For example, "a?x=1&id=7" with target "id" calls onTargetFound("id", "7"). Only the
            // first match is reported.
            if (m.group(2).equals(target))
            {
                watcher.onTargetFound(target, m.group(3));
                return;
            }
        }
    }

    public interface UrlParamsWatcher
    {
        public abstract void onTargetFound(String key, String value);
    }

}
