/*
 * Formats a moment as a date string, using either the current time from System.currentTimeMillis
 * or a caller-given millisecond value, with "yyyy-MM-dd" or a caller pattern; one shared instance
 * is handed out by newInstance.
 */
package com.zenlavio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Stays null until the first newInstance call; because newInstance is synchronized on the
     * class, concurrent first calls still create only one object.
     */
    private static DateUtil instance = null;

    private DateUtil(){}
    //单例模式,防止创造多个对象
    public static synchronized DateUtil newInstance(){
        if(instance == null){
            instance = new DateUtil();
            return instance;
        }
        return instance;
    }
    /**
     * 格式化日期
     * @param pattern 需要格式化的类型
     */
    public String getCurrentDateFormat(String pattern){
        long time = System.currentTimeMillis();
        // A new formatter is built on each call, so no formatter state is shared between threads;
        // an invalid pattern makes this constructor throw IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return format.format(date);
    }
    /**
     * 格式化日期--默认格式化类型"yyyy-MM-dd"
     */
    public String getCurrentDateFormatDefult(){
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        return format.format(date) ;
    }
    /**
     * 格式化日期
     * @param time 传入需要格式化的日期long型
     */
    public String getCurrentDateFormatDefult(long time){
        // time is epoch milliseconds, rendered in the default time zone, e.g. 0 gives 1970-01-01
        // in UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        return format.format(date) ;
    }
    /**
     * 格式化日期
     * @param time 传入需要格式化的日期long型
     * @param pattern 需要格式化的类型
     */
    public String getCurrentDateFormatDefult(long time,String pattern){
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return format.format(date);
    }
}
