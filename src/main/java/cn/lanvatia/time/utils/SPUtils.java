/*
 * Static helpers read and write boolean, String, long, int and string-set values in one
 * SharedPreferences file. The file name lives in a static field that only the constructors set, so
 * an SPUtils instance must be built before any helper is called. Each helper opens the file again
 * by that name, and each save writes one key with commit. The getters differ only in the default
 * they return for a missing key: true or false, "", 0, -1 or a new empty set.
 */
package cn.lanvatia.time.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * Desc: SP 操作工具类 - 需要在 Application 的时候就设置名称
 */
public class SPUtils {
    /**
     * Shared by every static method and set only by the constructors. The last constructor to run
     * picks the file used by all later calls in the process.
     */
    private static String SP_NAME;

    /**
     * With no argument, the name is set to "timeMachine".
     */
    public SPUtils(){
        super();
        SP_NAME="timeMachine";
    }

    /**
     * The given name replaces any earlier one for all callers, not just this instance.
     */
    public SPUtils(String sp_name){
        super();
        SP_NAME=sp_name;
    }

    /* ======================================= Boolean start ======================================== */
    /**
     * 存
     */
    public static void saveBoolean(Context context, String key,  boolean data){
        // Below API 11, MODE_PRIVATE is used; from API 11 up, MODE_MULTI_PROCESS is used. Every
        // method repeats this same choice, so all of them open the same file.
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean(key, data);
        // commit writes to disk on the calling thread before it returns.
        editor.commit();
    }
    /**
     * 取:true
     */
    public static boolean getBoolean_true(Context context, String key){
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // Returns true for a missing key, so an unset flag reads as on.
        return share.getBoolean(key, true);
    }
    /**
     * 取:false
     */
    public static boolean getBoolean_false(Context context, String key){
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // Returns false for a missing key, so an unset flag reads as off.
        return share.getBoolean(key, false);
    }
    /* ======================================= Boolean end ======================================== */



    /* ======================================= String start ======================================== */
    /**
     * 存
     */
    public static void saveString(Context context, String key,  String data){
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(key, data);
        editor.commit();
    }
    /**
     * 取:""
     */
    public static String getString(Context context, String key){
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // Returns an empty string for a missing key, so an unset key cannot be told apart from a
        // stored "".
        return share.getString(key, "");
    }
    /* ======================================= String end ======================================== */



    /* ======================================= Long start ======================================== */
    /**
     * 存
     */
    public static void saveLong(Context context, String key,  Long data){
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        // data is unboxed here, so passing a null Long throws a NullPointerException.
        editor.putLong(key, data);
        editor.commit();
    }
    /**
     * 取:0
     */
    public static Long getLong(Context context, String key){
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // A missing key gives 0, boxed into a Long; a stored 0 reads the same.
        return share.getLong(key, 0);
    }
    /* ======================================= Long end ======================================== */



    /* ======================================= Int start ======================================== */
    /**
     * 存
     */
    public static void saveInt(Context context, String key,  int data){
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt(key, data);
        editor.commit();
    }
    /**
     * 取:-1
     */
    public static int getInt(Context context, String key){
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // A missing key gives -1, so a stored -1 cannot be told apart from an absent key.
        return share.getInt(key, -1);
    }
    /* ======================================= Int end ======================================== */


    /* ======================================= set start ======================================== */
    /**
     * 存
     */
    public static void saveSet(Context context, String key,  Set<String> data){
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = share.edit();
        editor.putStringSet(key, data);
        editor.commit();
    }
    /**
     * 取:空集合
     */
    public static Set<String> getSet(Context context, String key){
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // A missing key gives a new empty HashSet, so the result is not null for a key that was
        // never saved.
        return share.getStringSet(key, new HashSet<>());
    }
    /* ======================================= set end ======================================== */




}
