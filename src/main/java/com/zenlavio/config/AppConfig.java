/*
 * Holds the SDK's process-wide state in public static fields, which any class can read and write:
 * integer result codes, session and login values, maps of login, init and role data, float and
 * page switches, agreement and page URLs, and anti-addiction settings. The methods either fill or
 * reset that shared state or are standalone helpers. saveMap writes credentials into loginMap, and
 * clear and clearCache empty the maps. The helpers intersect two string arrays and look up Android
 * resources by name, either through Resources.getIdentifier or by reflection on the app's
 * R$styleable class.
 */
package com.zenlavio.config;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavio.model.LoginMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfig {

    /**
     * String values naming three role events. Callers compare or send them as they stand, so
     * changing a value changes what is matched or sent.
     */
    public static class Scene {
        public static final String CREATE_ROLE = "createRole";
        public static final String ENTER_SERVER = "enterServer";
        public static final String LEVEL_UP = "levelUp";
    }

    //做接口对接版本号判断
    public static String JZAPP_VER  = "4.0";

    /**
     * Result and message codes. Every value in this block is distinct, so a single switch can tell
     * them apart. 15, 16 and 17 are not assigned here.
     */
    public static final int FLAG_SUCCESS = 1;
    public static final int FLAG_REQUEST_ERROR = 2;
    public static final int CODE_SUCCESS = 3;
    public static final int REGISTER_SUCCESS = 4;
    public static final int LOGIN_SUCCESS = 5;
    public static final int FLAG_INIT_SUCCESS = 6;
    public static final int FLAG_INIT_FAIL = 7;
    public static final int FLAG_PAY_SUCCESS = 8;
    public static final int FLAG_PAY_FAIL = 9;
    public static final int WEB_PAY_SUCCESS = 10;
    public static final int LOGINOUT_SUCCESS = 11;
    public static final int CUT_SUCCESS = 12;
    public static final int RESET_SUCCESS = 13;
    public static final int FLAG_SHOW_POPWINDOW = 14;
    public static final int CODE_BUTTON = 19;
    public static final int FLAG_FAIL  = 20;
    public static final int MSM_PAY_SUCCESS  = 21;

    public static final int WXSHARE_IMG  = 22;
    public static final int WXSHARE_RESULT  = 23;
    public static final int FLAG_ANTIADDICT_SUCCESS = 24;
    public static final int FLAG_PLATFORM_SUCCESS  = 18;
    public static final int START_REAL_NAME  = 25;
    public static final int STOP_REAL_NAME  = 26;
    public static final int REAL_NAME_SUCCESS  = 27;
    


    /**
     * Session and login strings start empty rather than null, so concatenating or comparing them
     * before login does not throw.
     */
    public static String Sessid = "";
    public static String Token = "";
    public static String uid = "";
    public static String gametoken = "";
    public static String time = "";
    /**
     * clearCache sets isFirst back to true.
     */
    public static boolean isFirst = true;
    /**
     * tempMap is emptied by both clear and clearCache. loginMap is filled by saveMap and emptied
     * by clearCache, as is gameRoleMap. No method of this class touches initMap.
     */
    public static Map<String, String> tempMap = new HashMap<>();
    public static Map<String, String> loginMap = new HashMap<>();
    public static Map<String, String> initMap = new HashMap<>();
    public static Map<String, String> gameRoleMap = new HashMap<>();
    public static String userName= "";
    /**
     * Being a plain int, appId is 0 until something assigns it.
     */
    public static int appId;
    public static String appKey="";

    public static String reyunkey = "";

    /** 静默 true  显示false */
    public static boolean isnopay = false;
    public static boolean ispay = false;
    /**游戏区服*/
    public static String ver_id = "";
    public static String FPWD = "";
    public static boolean ISACCOUNT = true;
    public static boolean isAppExit = false;
    /**是否正式包*/
    public static boolean isOfficial = false;
    /**是否显示隐私*/
    public static boolean SHOW_PRIVACY = true;

    //0 不显示  1列表显示 2icon
    public static String VISUALS = "";
    public static String PURL = "";
    public static String AUTHENTICATION = "";
    public static String BIRTHDAY = "";
    //用户是否绑定手机号1注册 2登录 3切换 绑定返回 payload 会返回手机号
    public static String IS_MOBILE = "";
    public static int IS_RED_PACKET = 0;
    public static String RED_PACKET_URL = "";
    /**当前支付 billno*/
    public static String billno = "";

    //网页渠道推荐相关
    public static String ORDERURL = ""; //商城界面的url地址
    public static String SERVICEURL = "";
    public static String LIBAOURL = "";
    public static String USERURL = ""; //用户中心地址
    public static String TUIJIANURL = ""; //领取tj地址
    public static String ORDEFLOAT = "1"; //订单浮标
    public static String SERVICENEW = "1";
    public static String SERVICEFLOAT = "1"; //客服浮标
    public static String LIBAONEW = "1";
    public static String LIBAOFLOAT = "1"; //礼包浮标
    public static String USERFLOAT = "1"; //用户中心浮标
    public static String TUIJIANFLOAT = "1"; //推荐浮标
    public static String SHAREFLOAT = "0"; //是否分享浮标（进入程序）
    public static String SHARENEW = "1"; //分享更新
    public static String AGREE_SERVICE = ""; //用户服务协议
    /**
     * These agreement URLs are built once, when AppConfig initializes, by concatenating onto
     * WebApi.HOST. HOST is not a compile-time constant, so reading it here initializes WebApi
     * first. The fields are not final, so later assignments replace the whole URL.
     */
    public static String AGREE_USER = WebApi.HOST + "/Public/user_agreement.html"; //渠道用户隐协议
    public static String AGREE_OFFICIAL = WebApi.HOST + "//Public//agreement.html"; //官方用户隐协议
    public static String AGREE_USER_OFFICIAL = WebApi.HOST + "/Public/user_agreement_official.html"; //渠道用户与官方联合用户协议
    public static String TERMSOFSERVICEURL = WebApi.HOST + "//Public//renzheng_agreement.html";
    public static String BINDMOBILEURL = "";//手机绑定地址
    public static boolean isShow = false;//判断当前活动页是否显示

    public static int limitLoginTime = 0;//可玩时长
    public static boolean OPEN_REGISTER = true;

    /**
     * 是否竖屏
     * true 竖屏  false 横屏
     */
    public static boolean ISPORTRAIT = false;

    /**
     * log初始化信息
     */
    public static boolean IS_INIT_SUCCESS = false;


    //防沉迷
    public static boolean openBeatReport = false;  //游戏是否开启角色信息上报，true开启，false关闭
    /**
     * The int and long fields below without initializers default to 0 until set.
     */
    public static int beatReportGap;  //角色信息上报间隔，单位分钟
    public static boolean openAntiAddiction = false;  //游戏是否开启防沉迷管控，true开启，false关闭
    public static int antiTipsGap;  //游戏防沉迷弹窗间隔【不是弹窗的时间间隔，而是多种渠道（游戏+渠道，游戏+rt）均需要防沉迷：需要人工保证避免同一玩家同时弹出多渠道防沉迷窗口】
    public static int ageType = 0;//0:不作认证，1:接入游戏方实名，2:防沉迷服务实名
    public static int onlineTime = 0;//当前在线时长，单位分钟
    public static int userType = 0; //当前区分静默和弹窗，0弹出小窗，1静默认证
    public static long serverTime ;//当前时间戳
    public static long validBeginTime;
    public static long validEndTime;
    public static boolean isRealName = false;//当前实名状态


    public static boolean isApkCacheExit = false;

    public static String birthday = ""; //当前日期的年月日
    public static LoginMessage currUser = null;//当前用户信息

    public static boolean showfloat =false;
    public static boolean redBagIsShow = false;//红包是弹出


    /**
     * user, pwd and uid are always written, replacing any earlier entry. HashMap also accepts null
     * for them. type and time are written only when non-empty, so a null or empty argument keeps
     * the previous entry. For example, saveMap("a", "b", "c", "", "x") leaves an older "type"
     * value in place and sets "time" to "x".
     */
    public static void saveMap(String user, String pwd, String uid, String userType, String regTime) {
        loginMap.put("user", user);
        loginMap.put("pwd", pwd);
        loginMap.put("uid", uid);
        if (!TextUtils.isEmpty(userType)) {
            loginMap.put("type", userType);
        }
        if (!TextUtils.isEmpty(regTime)) {
            loginMap.put("time", regTime);
        }
    }

    /**
     * Only tempMap is emptied here. loginMap, gameRoleMap and the flags keep their values.
     */
    public static void clear() {
        tempMap.clear();
    }

    /**
     * Resets the login-related maps and two flags. initMap and string fields such as Token, uid
     * and Sessid keep their values.
     */
    public static void clearCache() {
        tempMap.clear();
        loginMap.clear();
        gameRoleMap.clear();
        isFirst = true;
        isApkCacheExit = false;
    }


    /**
     * List 求交集
     */
    public static List<String> intersect(String[] list1, String[] list2) {
        // list2 is copied into an ArrayList because the list from Arrays.asList is fixed-size, and
        // retainAll would throw when it tried to remove elements. The result keeps list2's order
        // and duplicates. For example, list1 {"a","b"} with list2 {"b","c","b"} gives ["b","b"]. A
        // null array throws NullPointerException.
        List<String> allList = new ArrayList(Arrays.asList(list2));
        List<String> relivantList = new ArrayList(Arrays.asList(list1));
        allList.retainAll(relivantList);
        return allList;
    }

    public static int resourceId(Context context, String name, String resourceType) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package.
        return context.getResources().getIdentifier(name, resourceType, context.getPackageName());
    }

    /**
     * Returns null when context is null, when the R$styleable class or the named field cannot be
     * found, or when the field does not hold an int[].
     */
    public static final int[] getStyleableIntArray(Context context, String name) {
        if (context == null) {
            return null;
        }
        int[] array = null;

        try {
            // The class name is formed from the runtime package name, so this finds the styleable
            // class only when R lives in that same package.
            Class styleableClass = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = styleableClass.getDeclaredField(name);
            array = null;
            // The field is static, so the object passed to get is ignored and null works as the
            // argument.
            Object value = field.get(array);
            boolean isIntArray = value instanceof int[];
            array = null;
            if (isIntArray)
                array = (int[]) field.get(array);
            return array;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns 0 both on failure and for a real index of 0, so callers cannot tell the two cases
     * apart by the result.
     */
    public static final int getStyleableIntArrayIndex(Context context, String name) {
        if (context == null) {
            return 0;
        }
        int index = 0;

        try {
            Class styleableClass = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = styleableClass.getDeclaredField(name);
            // getInt is given index only because a receiver argument is required. For a static
            // field that argument is ignored.
            index = field.getInt(index);
            return index;
        } catch (Throwable e) {
            return 0;
        }
    }





}
