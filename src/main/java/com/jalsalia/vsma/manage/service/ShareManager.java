/*
 * Wraps one private SharedPreferences file, named by FILE, in static helpers that read, write,
 * test and remove int and string values by key. Each call looks the file up again from the given
 * Context, so no setup call is needed before any method. Writes use commit, which saves before
 * returning.
 */
package com.jalsalia.vsma.manage.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ShareManager {
    private static final String FILE="SharedPreferences";
    /**
     * Every call overwrites share, and writes overwrite editor, so these fields hold only the file
     * and editor from the most recent call.
     */
    private static SharedPreferences share;
    private static SharedPreferences.Editor editor;

    public static final String acceptNoticeKey="acceptNoticeKey";
    public static final int acceptNoticeValue=101;
    public static final int acceptNoticeValueDef=101;

    public static final String myNetWorkChangeKey="myNetWorkChange";
    public static final int myNetWorkChangeValue=100;

    public static final String mySystemKey="mySystemKey";
    public static final int mySystemValue=78;

    public static final String myNotifyKey="myNotifyKey";
    public static final int myNotifyValue=34;

    public static final String myNotificationKey="myNotificationKey";
    public static final int myNotificationValue=56;

    public static final String myRemindKey="myRemindKey";
    public static final int myRemindValue=12;

    public static final String myRemindKey_Switch="myRemindKey_Switch";

    public static final String myRemindTimeKey="myRemindTimeKey";
    public static final int myRemindTimeValue=0;



    public static void setInt( Context context, String key, int value ) {
        share=context.getSharedPreferences( FILE, Activity.MODE_PRIVATE );
        editor=share.edit();
        editor.putInt( key, value );
        // The boolean returned by commit is discarded, so callers cannot tell whether the write
        // was saved.
        editor.commit();
    }


    public static void setString( Context context, String key, String value ) {
        share=context.getSharedPreferences( FILE, Activity.MODE_PRIVATE );
        editor=share.edit();
        editor.putString( key, value );
        editor.commit();
    }

    public static int getInt( Context context, String key, int valueDef ) {
        share=context.getSharedPreferences( FILE, Activity.MODE_PRIVATE );
        // An absent key yields valueDef; for example, getInt(context, acceptNoticeKey,
        // acceptNoticeValueDef) gives 101 until an int is stored under that key.
        int value=share.getInt( key, valueDef );
        return value;
    }

    public static String getString(Context context,String key,String value){
        share=context.getSharedPreferences(FILE, Activity.MODE_PRIVATE);
        // The value parameter doubles as the default and is replaced by the stored string when the
        // key exists, so passing null returns null for a missing key.
        value=share.getString(key, value);
        return value;
    }
    public static boolean contains(Context context,String key){
        share=context.getSharedPreferences(FILE, Activity.MODE_PRIVATE);
        return share.contains(key);
    }
    public static void removeKey( Context context, String key ) {
        share=context.getSharedPreferences( FILE,Activity.MODE_PRIVATE );
        // The edit and commit happen only when the key exists, so removing a missing key writes
        // nothing; contains fetches the same file again.
        if ( contains( context,key ) ) {
            editor=share.edit();
            editor.remove( key );
            editor.commit();
        }
    }
}
