/*
 * Counts a user's play seconds with a once-a-second Handler loop and enforces two limits through
 * AntiAddictDialog: a time window from validBeginTime to validEndTime and a daily total of
 * limitLoginTime seconds. The constructor restores the count from the server's onlineTime or from
 * SharedPreferences keyed by uid, and resets it when the last start fell on another day. startTask
 * checks the daily total and then schedules uploadTask, whose ticks run the window check, total
 * check, rest toast and heartbeat report before advancing the counter. stopTask cancels the loop
 * and re-arms the one-time dialogs. The Handler uses the Looper of the thread that built this
 * object.
 */
package com.zenlavio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.zenlavio.activity.YmUserinfoActivity;
import com.zenlavio.config.AppConfig;
import com.zenlavio.http.CallBackString;
import com.zenlavio.sdk.JzSDK;
import com.zenlavio.view.AntiAddictDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AntiAddictHelper {
    private static final String TAG = "AntiAddictHelper";

    /**
     * The preferences file holds two keys per uid: the uid itself stores counted seconds as an
     * int, and uid + "_time" stores the last start as epoch milliseconds.
     */
    private static final String PREFS_ANTIADDICT = "game_time_second";

    private Context mContext;
    //心跳上报间隔
    private int beatReportGap;
    private AntiAddictDialog mDialog;
    private String LIMIT_TIME_TIP;
    private SharedPreferences mPreferencesHelper;
    private Handler mHandler = new Handler();
    private String TOTAL_TIME_TIP;

    private String spKey;//sp存储的key
    private boolean firstOpenDialog = true;
    private boolean firstOpenTotalDialog = true;

    //防沉迷需要的总时(s)
    private int gameTimeSecond;
    //防沉迷禁止登陆时间(s)
    private int limitLoginTime;
    //时段开始时间(ms)
    private long validBeginTime;
    //时段结束时间(ms)
    private long validEndTime;
    // 服务器时间
    private long serverTime;

    private boolean openFirstRealNameDialog = true;

    public AntiAddictHelper(Context context) {
        this.mContext = context;
        mDialog = new AntiAddictDialog(context, AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"));
        beatReportGap = AppConfig.beatReportGap;
        limitLoginTime = AppConfig.limitLoginTime;
        // Config values are seconds; the long literal makes each product a long, giving epoch
        // milliseconds comparable with serverTime.
        validBeginTime = AppConfig.validBeginTime * 1000l;
        validEndTime = AppConfig.validEndTime * 1000l;
        //服务器时间
        serverTime = AppConfig.serverTime * 1000l;
        spKey = AppConfig.uid;

        mPreferencesHelper = context.getSharedPreferences(PREFS_ANTIADDICT, Context.MODE_PRIVATE);
        int limitMinutes = limitLoginTime / 60;
        // The window bounds are formatted as HH:mm in the device time zone.
        LIMIT_TIME_TIP = "您的帐号未成年，" + getHour(validBeginTime) + "~" + getHour(validEndTime) + "无法游戏";

        TOTAL_TIME_TIP = "今日游戏时间已达到上限，请下线休息";

        long lastStartTime = mPreferencesHelper.getLong(spKey + "_time", 0);
        Logger.d("beatReportGap: " + beatReportGap +
                " limitLoginTime: " + limitLoginTime +
                " validBeginTime: " + validBeginTime +
                " validEndTime: " + validEndTime +
                " lastStartTime: " + lastStartTime +
                " onlineTime: " + AppConfig.onlineTime);

        // A first run, or a last start on the same day, resumes from getBeatOnlineNum; otherwise
        // the count starts at 0 and the stored seconds are cleared.
        if (lastStartTime == 0) {
            //第一次玩
            gameTimeSecond = getBeatOnlineNum();
        } else {
            if (isTodayLogin(lastStartTime)) {
                //上次玩的是今天
                gameTimeSecond = getBeatOnlineNum();
            } else {
                //上次玩的不是今天
                gameTimeSecond = 0;
                setInt(spKey, 0);
            }
        }
        // Written only after the day check, so the next construction compares against this
        // session's server time.
        setLong(spKey + "_time", serverTime);
    }

    public void startTask() {
        // If the day's allowance is already used, the dialog is shown and no tick is ever
        // scheduled.
        if (loginLimit(gameTimeSecond)) {
            return;
        }
        mHandler.postDelayed(uploadTask, 1000);
    }

    public void stopTask() {
        mHandler.removeCallbacks(uploadTask);
        // Re-armed here so the next startTask can show each limit dialog once more.
        firstOpenDialog = true;
        firstOpenTotalDialog = true;
        Logger.d("stopTask: stop");
    }

    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            limitTime();
            limitTotalTime();
            onlineWarn();
            reportOnlineTime(gameTimeSecond);
            mHandler.postDelayed(uploadTask, 1000);
            // The post-increment inside this log argument is what advances gameTimeSecond, after
            // all checks on this tick have seen the old value.
            Logger.d("run: " + gameTimeSecond++);
        }
    };

    /**
     * 时段限制
     */
    private void limitTime() {
        // Runs once a minute, on ticks where the count is 2 modulo 60, for example at 2, 62 and
        // 122 seconds.
        if (gameTimeSecond % 60 == 2) {
            Logger.d("write_sp");
            //每1分钟写入sp
            setInt(spKey, gameTimeSecond);
            if (firstOpenDialog) {
                //是否在时段内
                if (!isOnGameTime(serverTime + gameTimeSecond * 1000, validBeginTime, validEndTime)) {
                    // A verified user with ageType 0 sees nothing, a verified user with any other
                    // ageType must exit, and an unverified user is sent to real-name verification.
                    if (AppConfig.currUser.isRealName()) {
                        /**
                         * 实名认证过的未成年
                         */
                        if (AppConfig.ageType != 0) {
                            Logger.d("时段限制: 实名认证过未成年");
                            showAntiaddictDialog(AntiAddictDialog.TYPE_EXIT, "您的账号为未成年人账号，仅可在周五、周六、周日及法定节假日的晚上20-21点期间进入游戏。");
                        }
                    } else {
                        //未实名认证
                        showAntiaddictDialog(AntiAddictDialog.TYPE_REAL_NAME, "您提交的实名认证信息有误，未通过实名认证、无法进行游戏体验");
                    }
                    // Set even when no dialog appeared, so this window check stays off until
                    // stopTask.
                    firstOpenDialog = false;
                }
            }
        }
    }

    /**
     * 时长限制
     */
    private void limitTotalTime() {
        //可以玩的时段才记录时长
        if (!isOnGameTime(serverTime + gameTimeSecond * 1000, validBeginTime, validEndTime)) {
            // Outside the window nothing below runs, including the five-minute warning.
            return;
        }
        // The flag limits this dialog to once per run of the loop.
        if (gameTimeSecond >= limitLoginTime && firstOpenTotalDialog) {
            if (AppConfig.currUser.isRealName()) {
                /**
                 * 实名认证过的未成年
                 */
                if (AppConfig.ageType != 0) {
                    Logger.d("时长限制: 实名认证过未成年");
                    showAntiaddictDialog(AntiAddictDialog.TYPE_EXIT, TOTAL_TIME_TIP);
                }
            } else {
                showAntiaddictDialog(AntiAddictDialog.TYPE_REAL_NAME, TOTAL_TIME_TIP);
            }
            firstOpenTotalDialog = false;
        }
        //最后5分钟提示
        if (gameTimeSecond == limitLoginTime - 300) {
            topToast(mContext, "您的帐号未成年，5分钟后将被强制下线");
        }
    }

    /**
     * 在线时长提示
     */
    private void onlineWarn() {
        // Zero is skipped; with antiTipsGap 1800 the toast says 30 minutes at 1800 seconds, then
        // 60 at 3600. antiTipsGap must be non-zero, or the modulo throws ArithmeticException.
        if (gameTimeSecond != 0 && gameTimeSecond % AppConfig.antiTipsGap == 0) {
            topToast(mContext, "在线时间已满" + gameTimeSecond / 60 + "分钟，请注意休息");
        }
    }

    /**
     * 总时长限制
     *
     * @param gameTimeSecond
     * @return true:游玩结束
     */
    private boolean loginLimit(int gameTimeSecond) {
        // A verified adult has no daily limit, as in limitTotalTime.
        if (gameTimeSecond >= limitLoginTime && !(AppConfig.currUser.isRealName() && AppConfig.ageType == 0)) {
            // Only users who are not verified adults reach this branch; verified ones must exit,
            // and unverified ones are sent to verification.
            if (AppConfig.currUser.isRealName()) {
                showAntiaddictDialog(AntiAddictDialog.TYPE_EXIT, "你当日游戏时间已达上限，无法继续游戏");
            } else {
                showAntiaddictDialog(AntiAddictDialog.TYPE_REAL_NAME, "你当日游戏时间已达上限，无法继续游戏");
            }
            return true;
        }
        return false;
    }

    /**
     * 时段限制
     *
     * @return true:已弹出限制提示
     */
    public boolean checkLimitTime(int gameSeconds) {
        // The caller supplies the seconds to add to serverTime. A verified user with ageType 0
        // gets false even outside the window.
        if (!isOnGameTime(serverTime + gameSeconds * 1000, validBeginTime, validEndTime)) {
            if (!AppConfig.currUser.isRealName()) {
                /**
                 * 未实名认证
                 */
                showAntiaddictDialog(AntiAddictDialog.TYPE_REAL_NAME, LIMIT_TIME_TIP);
                return true;
            }
            /**
             * 实名认证过的未成年
             */
            if (AppConfig.ageType != 0) {
                Logger.d("时段限制: 实名认证过未成年");
                showAntiaddictDialog(AntiAddictDialog.TYPE_EXIT, LIMIT_TIME_TIP);
                return true;
            }
        }
        return false;
    }


    /**
     * 上报时长数据
     */
    private void reportOnlineTime(int gameTimeSecond) {
        // The && skips the modulo when reporting is off, so beatReportGap must be non-zero only
        // when reporting is on; with a gap of 60, reports go out at 0, 60, 120 seconds.
        if (AppConfig.openBeatReport && gameTimeSecond % beatReportGap == 0) {
            //心跳上报
            JzSDK.get().reportAntiAddictTime(mContext, AppConfig.appId, AppConfig.appKey, AppConfig.uid, String.valueOf(gameTimeSecond),
                    new CallBackString() {
                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // A failed report is only logged and is never retried.
                            Logger.d("reportOnlineTimeFailure: " + msg);
                        }

                        @Override
                        public void onResponse(String response) {
                            Logger.d("reportOnlineTimeSuccess: ");
                        }
                    });
            Logger.d("beat_report");
        }
    }

    /**
     * 获取上一次游戏记录时长
     *
     * @return
     */
    private int getBeatOnlineNum() {
        int result = 0;
        // With reporting on, the server's onlineTime is used; otherwise the count that limitTime
        // last saved is used.
        if (AppConfig.openBeatReport) {
            result = AppConfig.onlineTime;
        } else {
            result = mPreferencesHelper.getInt(spKey, 0);
        }
        return result;
    }

    /**
     * 判断上次登录是否为今天
     *
     * @param time
     * @return 是: true
     */
    private boolean isTodayLogin(Long time) {
        boolean flag = false;
        // Builds 23:59:59 on the day of time in the device time zone. For a last start at 10:00
        // and a serverTime at 08:00 the next day, serverTime is later, so the result is false and
        // the count resets. A parse failure also yields false.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(time) + " 23:59:59";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long newTime = 0;
        try {
            newTime = sdf.parse(date).getTime();
            if (this.serverTime <= newTime) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    private boolean isOnGameTime(Long nowTime) {
        boolean flag = false;
        String date = new SimpleDateFormat("yyyy-MM-dd").format(nowTime) + " 21:59:59";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long newTime = 0;
        try {
            newTime = sdf.parse(date).getTime();
            if (nowTime > newTime) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean setLong(String key, long value) {
        // commit writes synchronously and returns whether the write succeeded.
        return mPreferencesHelper.edit().putLong(key, value).commit();
    }

    public boolean setInt(String key, int value) {
        return mPreferencesHelper.edit().putInt(key, value).commit();
    }

    /**
     * 传递intent跳转
     *
     * @param url
     * @param type
     */
    public void turnToIntent(String url, String type) {
        // A null or empty url does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK lets mContext start the activity even when it is not an Activity; SINGLE_TOP
        // reuses an instance already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.setClass(mContext, YmUserinfoActivity.class);
        mContext.startActivity(intent);
    }

    public void showAntiaddictDialog(int dialogType, String message) {
        // The single dialog is closed before it is refilled, so only the newest message and type
        // are shown.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog.setDialogInfo(message, dialogType);
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    private String getHour(long nowTime) {
        return ((new SimpleDateFormat("HH:mm")).format(new Date(nowTime)));
    }

    private boolean isOnGameTime(Long nowTime, Long beginTime, Long endTime) {
        Logger.d("isOnLimitTime: ");
        // Both bounds are inclusive.
        if (nowTime <= endTime && nowTime >= beginTime) {
            return true;
        } else {
            return false;
        }
    }

    private void topToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

}
