/*
 * Catches crashes on any thread once init has installed this singleton as the default
 * uncaught-exception handler. On a crash it shows a toast from a helper thread, logs the throwable
 * and records its class name in CrashInfo. It then adds the package version and the fields of
 * Build to infos and writes these, with the time and stack traces, to a text file on external
 * storage. Finally it sleeps three seconds and kills the process. init must run first, since the
 * handling steps use the stored context. The previous default handler is used only when the
 * throwable is null.
 */
package com.zenlavio.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zenlavio.utils.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 程序奔溃捕捉类
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured in init before this handler replaces it, so getDefaultUncaughtExceptionHandler
     * still returns the earlier handler at that point.
     */
    private Thread.UncaughtExceptionHandler sysDefaultHandler;// 系统默认的UncaughtException处理类
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static CrashHandler crashHandler = new CrashHandler();// 该类实例
    //  存储设备信息
    private Map<String, String> infos = new HashMap<String, String>();

    private Context crashContext; //用于存储上下文
    private CrashInfo crashInfo;


    private CrashHandler() {
        crashInfo = new CrashInfo();
    }
    public CrashInfo getCrashInfo(){
    	return crashInfo;
    }

    // 获取单例实例
    public static CrashHandler getInstance() {
        return crashHandler;
    }

    public Context getCrashContext() {
        return crashContext;
    }

    public void init(Context context) {
        System.out.println("game_sdk:error上报系统初始化完成~");
        this.crashContext = context;
        // The old handler must be read before setDefaultUncaughtExceptionHandler. Reversing the
        // two lines would store this handler as its own fallback.
        sysDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable. Every other crash, or a null
        // throwable with no previous handler, goes to the sleep-and-kill branch.
        if (!handleException(ex) && sysDefaultHandler != null) {
            // 如果不自定义处理，则给系统处理
            sysDefaultHandler.uncaughtException(thread, ex);
        } else {
            // 等待提示显示后关闭程序
            try {
                // The 3000 ms pause gives the short toast time to appear before the process is
                // killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LogMsg(e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 捕捉异常，进行处理
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 使用Toast提示即将退出
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(crashContext, "程序异常，即将退出", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }).start();
        //日志展示
        LogMsg(ex);
        //崩溃类型
        this.crashInfo.setCrash_type(ex.getClass().getName());
        // 收集设备参数信息.
        collectDeviceInfo(crashContext);
        // 保存日志文件
        saveCrashInfo2File(ex);
        // 及时数据
        postCrashReport();
        return true;
    }


    // 收集设备参数信息
    public void collectDeviceInfo(Context context) {
        try {
            // A missing versionName is stored as the text "null". If the package lookup fails, the
            // two version keys are simply not added.
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                // 版本号
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogMsg(e);
        }
        // 反射机制
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
                Log.d("ContentValues", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                LogMsg(e);
            }
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件名称
     */
    public String saveCrashInfo2File(Throwable ex) {
        //获取时间
        String currentTime = DateUtil.newInstance().getCurrentDateFormat("yyyy-MM-dd_HH:mm:ss");
        //拼成字符串
        StringBuffer sb = new StringBuffer();
        sb.append("currentTime:" + currentTime + "\n");
        //信息集
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        // 收集堆栈信息
        StringWriter write = new StringWriter();
        PrintWriter pw = new PrintWriter(write);
        ex.printStackTrace(pw);//printStackTrace()用于打印异常的堆栈信息
        // Walks the cause chain until getCause returns null, printing each cause's trace after the
        // top-level trace.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = write.toString();
        // crash_info receives only the stack-trace text. The time and device lines go to the file
        // alone.
        this.crashInfo.setCrash_info(result);
        sb.append(result);
        try {
            // Colons are not allowed in file names on external storage, so the time's colons become dashes.
            String fileName = "ingcle_" + currentTime.replace(":", "-") + ".txt";
            // The file is written only when external storage is mounted, into an "ingcle" folder
            // at its public root. fileName is returned even when nothing was written; null is
            // returned only when writing throws.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 在sd卡
                String path = Environment.getExternalStoragePublicDirectory("") + "/ingcle/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // 输出流
                FileOutputStream fos = new FileOutputStream(path + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            Log.e("game_sdk", "error info", e);
        }
        return null;
    }

    ////post数据
    private void postCrashReport() {

        crashInfo.getCrash_info().split("at");

    }


    //日志
    private void LogMsg(Throwable e) {
        Log.e("game_sdk", "error info", e);
    }


}
