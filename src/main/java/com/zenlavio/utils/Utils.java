/*
 * Static helpers for an Android SDK: network state, UTF-8 conversion, reading settings from an
 * asset properties file and from manifest metadata, finding a channel id in the installed APK's
 * entry names, and saving or restoring values through Seference into the static fields of
 * AppConfig. getAgent runs a fixed chain of channel sources and caches the first hit in
 * AppConfig.ver_id, so later calls skip the lookups. The progress dialog is held in one static
 * field shared by showHttpDialog and CloseDialog. isFastClick keeps the last accepted click time
 * in a static field, and it shares the class lock with getPackageName.
 */
package com.zenlavio.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.zenlavio.common.YmApi;
import com.zenlavio.config.AppConfig;
import com.zenlavio.model.LoginMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Every member is static, so state such as httpDialog and mLastClickTime is shared by the whole
 * process.
 */
public class Utils {
	private static final String LOGTAG = "Utils";
	private static final String ENCODING_UTF8 = "UTF-8";
	private static Dialog httpDialog;
	
	//是否连上网络
	public static boolean isNetworkAvailable(Context context) {
		// A null active network counts as unavailable, so the method returns false without a
		// connection.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}

	//是否是手机网络或者WIFI
	public static String NetWork_Type(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getActiveNetworkInfo returns null and the type is "".
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public static boolean isMobileDataEnable(Context context)throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();

	}

	public static boolean isWifiDataEnable(Context context)throws Exception {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
	}

	/**
	 * A null input gives an empty array rather than throwing.
	 */
	public static byte[] getUTF8Bytes(String str) {
		if (str == null) return new byte[0];
		try {
			return str.getBytes(ENCODING_UTF8);
		} catch (UnsupportedEncodingException e) {
			// DataOutputStream.writeUTF writes a two-byte length prefix and then modified UTF-8,
			// so the prefix is cut off below. For "ab" it writes four bytes, 0, 2, 'a', 'b', and
			// rawLen is 2. Modified UTF-8 encodes NUL and supplementary characters differently
			// from standard UTF-8.
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);

				dos.writeUTF(str);

				byte[] data = baos.toByteArray();
				baos.close();
				dos.close();

				int rawLen = data.length - 2;
				byte[] rawData = new byte[rawLen];

				System.arraycopy(data, 2, rawData, 0, rawLen);
				return rawData;
			} catch (IOException e2) {
				return new byte[0];
			}
		}
	}

	public static String getUTF8String(byte[] utf8Bytes) {
		if (utf8Bytes == null) return "";
		return getUTF8String(utf8Bytes, 0, utf8Bytes.length);
	}

	/**
	 * A null array or an unsupported charset gives "", so callers cannot tell failure apart from
	 * empty input.
	 */
	public static String getUTF8String(byte[] utf8Bytes, int offset, int byteCount) {
		if (utf8Bytes == null) return "";
		try {
			return new String(utf8Bytes, offset, byteCount, ENCODING_UTF8);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Returns the same reference so the check can wrap an expression inline.
	 */
	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}		
	
	/**
	 * The channel name is looked up in a fixed order: the cached AppConfig.ver_id,
	 * MCPTool.getChannelId, a META-INF/Yytxchannel_ entry in the APK, a Jzchannel entry, and
	 * finally the "agent" key of ym.properties. The first non-empty result is cached in
	 * AppConfig.ver_id.
	 */
	public static String getAgent(Context mContext) {
		if(mContext == null){
			return "";
		}
		String agentName = "";
		if(!TextUtils.isEmpty(AppConfig.ver_id)){
			agentName = AppConfig.ver_id;
		}else {
			try {
				String mcpChannel = MCPTool.getChannelId(mContext, "", "");
				if (!mcpChannel.equals("")) {
					agentName = mcpChannel;
					AppConfig.ver_id = agentName;
					return agentName;
				}
			}catch (Exception e)
			{

			}
			String metaChannel = getChannelInMeta(mContext);
			if(!TextUtils.isEmpty(metaChannel))
			{
				agentName = metaChannel;
				AppConfig.ver_id = agentName;
				return agentName;
			}
			Properties pro = new Properties();
			String channelId = getChannel(mContext);
			if(!channelId.equals("")){
				agentName = channelId;
				AppConfig.ver_id = agentName;
				return agentName;
			}
			try {
					InputStream input= null;
					input = mContext.getAssets().open("ym.properties");
					pro.load(input);
					input.close();
					// Properties.getProperty returns null when the key is absent, so the method
					// can return and cache null. TextUtils.isEmpty treats that as empty, so the
					// next call runs the whole chain again.
					agentName = pro.getProperty("agent");
			} catch (Exception ef) {
			ef.printStackTrace();
			}
			AppConfig.ver_id = agentName;
		}
		return agentName;
	}
	
	/**
	 * Scans the APK's entry names for the first one with "Jzchannel" at an index above 0 and
	 * returns the text after its first underscore.
	 */
	public static String getChannel(Context mContext) {
		if (mContext==null) {
			return "";
		}
		String channelId = "";
		String resultString = "";
		String apkFile = mContext.getApplicationInfo().sourceDir;
		Log.e("jz", apkFile);
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(apkFile);
			Enumeration<?> e = zipfile.entries();
			
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				String entryName = entry.getName();
				int beginIndex = entryName.indexOf("Jzchannel");
				if (beginIndex > 0) {
					Log.e("jz", "==>" + entryName);
					resultString = entryName;
					break;
				}
			}

		} catch (IOException e) {
			Log.e("jz", e.getMessage());
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// For the entry "META-INF/Jzchannel_abc_1", split[0] is "META-INF/Jzchannel", and the
		// substring after it and one underscore gives "abc_1". A name with no underscore, or no
		// match at all, leaves channelId as "".
		String[] split = resultString.split("_");
		if (split != null && split.length >= 2) {
			channelId = resultString.substring(split[0].length()+1);
		}
		
		return channelId;
	}
	
	/**
	 * "0.0" is returned only when reading the asset fails. If the file loads but has no "version"
	 * key, the result is null.
	 */
	public static String getVersion(Context mContext) {
		Properties pro = new Properties();
		String edition = "0.0";
		try {
			InputStream input;
			input = mContext.getAssets().open("ym.properties");
			pro.load(input);
			input.close();

			edition = pro.getProperty("version");
		} catch (Exception ef) {
			ef.printStackTrace();
		}

		return edition;
	}
	
	/**
	 * The default depends on the path. If the asset cannot be read, the value stays "1" and the
	 * method returns true. If the asset loads without an "official" key, the value is "0" and it
	 * returns false.
	 */
	public static Boolean getIsOfficial(Context mContext) {
		Properties pro = new Properties();
		String isofficial = "1";
		try {
			InputStream input;
			input = mContext.getAssets().open("ym.properties");
			pro.load(input);
			input.close();
			//0 代表当前模式是测试模式 1代表正式版本
			isofficial = pro.getProperty("official", "0");
		} catch (Exception ef) {
		}
		if (isofficial.equals("1")) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns "" when the asset cannot be opened or parsed, and null when the key is missing.
	 */
	public static String getProperties(Context mContext,String filename,String string) {
		Properties pro = new Properties();
		String returnstr = "";
		try {
			InputStream input;
			input = mContext.getAssets().open(filename);
			pro.load(input);
			input.close();

			returnstr = pro.getProperty(string);
      
		} catch (Exception ef) {
			ef.printStackTrace();
		}
		return returnstr;
	} 
	
	//加载保存的sessid和token
	public static void getSeferencegame(Context context) {
		// Only empty fields are filled, so values already set in memory take priority over stored
		// ones.
		Seference sefer = new Seference(context);
		if (TextUtils.isEmpty(AppConfig.Sessid)) {
			AppConfig.Sessid = sefer.getPreferenceData("game", "sessid");
		}

		if (TextUtils.isEmpty(AppConfig.Token)) {
			AppConfig.Token = sefer.getPreferenceData("game", "token");
		}
	}

    //保存返回的接口
    public static void saveSeferencegameuser(Context context, LoginMessage loginm) {
        try {
            Seference sefer = new Seference(context);
            // The key "liboaurl" must match the key read back in getSeferencegameuser. Any
            // exception from these writes is swallowed.
            sefer.savePreferenceData("gameuser", "userurl", loginm.getUserurl());
            sefer.savePreferenceData("gameuser", "orderurl", loginm.getOrderurl());
            sefer.savePreferenceData("gameuser", "liboaurl", loginm.getLibaourl());
            sefer.savePreferenceData("gameuser", "serviceurl", loginm.getServiceurl());
            sefer.savePreferenceData("gameuser", "tuijianurl", loginm.getTuijianurl());
            sefer.savePreferenceData("gameuser", "gameurl", loginm.getGameurl());
        } catch (Exception e) {

        }
    }

    public static String getGameurlSeference(Context context){
        Seference sefer = new Seference(context);
        return sefer.getPreferenceData("gameuser", "gameurl");
    }

	//加载接口
	public static void getSeferencegameuser(Context context) {
		// Restores five of the six URLs saved by saveSeferencegameuser. gameurl is not loaded into
		// AppConfig and is read on demand through getGameurlSeference.
		Seference sefer = new Seference(context);
		if (TextUtils.isEmpty(AppConfig.USERURL)) {
			AppConfig.USERURL = sefer.getPreferenceData("gameuser", "userurl");
		}

		if (TextUtils.isEmpty(AppConfig.ORDERURL)) {
			AppConfig.ORDERURL = sefer.getPreferenceData("gameuser", "orderurl");
		}

		if (TextUtils.isEmpty(AppConfig.LIBAOURL)) {
			AppConfig.LIBAOURL = sefer.getPreferenceData("gameuser", "liboaurl");
		}

		if (TextUtils.isEmpty(AppConfig.SERVICEURL)) {
			AppConfig.SERVICEURL = sefer.getPreferenceData("gameuser", "serviceurl");
		}

		if (TextUtils.isEmpty(AppConfig.TUIJIANURL)) {
			AppConfig.TUIJIANURL = sefer.getPreferenceData("gameuser", "tuijianurl");
		}
	}

	//记录是否显示
	public static void saveSeferenceisshow(Context context, String isShow) {
		Seference sefer = new Seference(context);
		sefer.savePreferenceData("gameisshow", "isshow", isShow);
	}

	//加载是否显示
	public static String getSeferenisshow(Context context) {
		Seference sefer = new Seference(context);
		return sefer.getPreferenceData("gameisshow", "isshow");
	}
	
	/**
     * 判断微信是否可用
     *
     * @param mContext
     * @return
     */
    public static boolean isWeixinAvilible(Context mContext) {
        // Walks every installed package and checks for an exact match with one fixed package name.
        PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Static synchronized, so it shares the Utils.class lock with isFastClick. Returns "" if the
     * package lookup fails.
     */
    public synchronized static String getPackageName(Context context) {
        String packagename = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packagename = info.packageName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return packagename;
    }
	
	// ------------------------------------------------------------------------------------------------------------------
	public static String getMetaValue(Context context, String name) {
		// Bundle.getString returns null when the key is missing or holds a non-string value. The
		// method also returns null for null arguments, a missing package or no metadata.
		if (null == context || null == name) {
			return null;
		}
		try {
			ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (null != appinfo) {
				bundle = appinfo.metaData;
			}
			if (null != bundle) {
				return bundle.getString(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
	
	/**
	 * The result is 1 for null arguments, a missing package or no metadata. It is 0 when metadata
	 * exists but the key is missing or not an int, because that is Bundle.getInt's default.
	 */
	public static int getMetaValueint(Context context, String name) {
		if (null == context || null == name) {
			return 1;
		}
		try {
			ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (null != appinfo) {
				bundle = appinfo.metaData;
			}
			if (null != bundle) {
				return bundle.getInt(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return 1;
	}
	
	/**
	 * Has the same body and the same 1-or-0 fallbacks as getMetaValueint.
	 */
	public static int getMetaGcidValueint(Context context, String name) {
		if (null == context || null == name) {
			return 1;
		}
		try {
			ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (null != appinfo) {
				bundle = appinfo.metaData;
			}
			if (null != bundle) {
				return bundle.getInt(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return 1;
	}
	
	/**
     * 获取 Map Key sortable
     *
     * @param map
     * @param accessKey
     * @return
     */
    public static String getmap(Map<String, String> map, String accessKey) {
        // Only the values are hashed, in ascending key order, with accessKey appended last. For
        // {b:"2", a:"1"} and accessKey "k", the string "12k" is passed to SecurityUtils.getMD5Str.
        // A null value is appended as "null".
        Object[] key_arr = map.keySet().toArray();
        Arrays.sort(key_arr);
        StringBuilder keyword = new StringBuilder();
        for (Object aKey_arr : key_arr) {
            keyword.append(map.get(aKey_arr));
        }
        keyword.append(accessKey);
        return SecurityUtils.getMD5Str(keyword.toString());

    }
    
    public static int GetTargetSdkVersion(Context context) {
		PackageInfo packageinfo = null;
		try {
			packageinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageinfo.applicationInfo.targetSdkVersion;
	}
    
    /**
	 * 判断当前程序是否有对应写入文件的权限
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasPermission(Context context) {
		if (context == null)
			return false;
		else {
			// Below target SDK 23, PermissionChecker is used because it also consults app-ops,
			// which reflect a user revoking a permission for a legacy-target app. At 23 and above,
			// the plain runtime check is enough.
			if (Utils.GetTargetSdkVersion(context)  < 23) {
				int hasStoragePermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (hasStoragePermission != PermissionChecker.PERMISSION_GRANTED) {
					return false;
				}
			} else {
				int hasStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}

			return true;
		}
	}
    
    /**
     * Holds the time of the last click that was let through. It is read and written only inside
     * isFastClick.
     */
    private static long mLastClickTime;
    //防止重复点击
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        // A click within 1000 ms is rejected, and the stored time is left unchanged, so the window
        // counts from the last accepted click. If a click is accepted at 5000, one at 5600 returns
        // true and one at 6100 returns false and becomes the new base. A difference of zero or
        // less, as with the same millisecond or a clock moved back, is treated as not fast.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

	public static boolean checkMemory(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		// Passes on the system's lowMemory flag, which is true when the device is at its
		// low-memory threshold.
		if (outInfo.lowMemory) {
			return true;
		}
		return false;
	}

    public static void showHttpDialog(Context context){
    	// The style and layout are resolved by name at runtime so the SDK can find host-app
    	// resources. Each call replaces the shared httpDialog reference.
    	httpDialog = new Dialog(context, context.getResources().getIdentifier("hfsdk_MyDialog", "style", context.getPackageName()));
		// requestFeature must run before setContentView, or Android throws an exception.
		httpDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		httpDialog.setContentView(AppConfig.resourceId(context, "hfsdk_http_dialog", "layout"));
		// The dialog cannot be dismissed by tapping or by the back key, so it stays until
		// CloseDialog is called.
		httpDialog.setCanceledOnTouchOutside(false);
		httpDialog.setCancelable(false);
		httpDialog.show();
    }

	/**
	 * Dismisses only the dialog from the latest showHttpDialog call. The reference is not cleared
	 * afterwards.
	 */
	public static void CloseDialog(){
		if(httpDialog!=null){
			httpDialog.dismiss();
		}
	}

	public static String appendUrl(String url, Map<String,Object> map){
		String param;
		StringBuffer sb = new StringBuffer();
		for (String key : map.keySet()) {
			// Pairs follow the map's iteration order, and each value is converted with toString.
			sb.append(key + "=" + map.get(key).toString() + "&");
		}
		param = sb.toString();
		param = param.substring(0,param.length()-1);
		// If the URL already has a query, the pairs are joined with "&". For "a?x=1" and {k:"v"}
		// the result is "a?x=1&k=v", and for "a" it is "a?k=v".
		if(url.indexOf("?")>=0){
			url = url+"&"+param;
		}else{
			url = url+"?"+param;
		}
		return url;
	}

	public static String getTimefor10(){
		// Whole seconds since the epoch, zero-padded to at least ten digits.
		return String.format("%010d",System.currentTimeMillis()/1000);
	}
	public static String subZeroAndDot(String s){
		// The check requires a dot after the first character, so integers such as "100" keep their
		// zeros. "12.500" becomes "12.5", and "12.000" becomes "12." and then "12". ".5" has its
		// dot at index 0 and is returned unchanged.
		if(s.indexOf(".") > 0){
			s = s.replaceAll("0+?$", "");//去掉多余的0
			s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
		}
		return s;
	}

	public static void cleanCheckPayData(String billno) {
		// AppConfig.billno is cleared only when a non-empty bill number is passed, but the YmApi
		// counters and flag below are reset on every call.
		if (!TextUtils.isEmpty(billno)) {
			AppConfig.billno = "";
		}
		YmApi.checkPay_num = 0;
		YmApi.RoleinfocheckPay_num = 0;
		YmApi.ischeckPay = false;
		YmApi.RoleinfocheckPay_time = 10*1000;
	}
	
	/**
	 * Returns the text after the first entry name that starts with "META-INF/Yytxchannel_",
	 * trimmed, or "" when no such entry exists or the APK cannot be read.
	 */
	public static String getChannelInMeta(Context mContext) {
        if (mContext==null) {
            return "";
        }
        String channelId = "";
        String apkFile = mContext.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apkFile);
            Enumeration<?> e = zipfile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/Yytxchannel_")) {
                    Logger.d("channelId name --------- " + entryName);
                    channelId = entryName.replace("META-INF/Yytxchannel_", "").trim();
                    break;
                }
            }
            
        } catch (IOException e) {
            Log.e("jz", e.getMessage());
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channelId;
    }

    /**
     * Returns true as soon as any entry name contains "debug" at an index above 0. The finally
     * block still closes the zip file on that early return.
     */
    public static boolean getDebugFile(Context mContext) {
        if (mContext==null) {
            return false;
        }
        String apkFile = mContext.getApplicationInfo().sourceDir;
        Log.e("debugfile", apkFile);
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apkFile);
            Enumeration<?> e = zipfile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();
                int beginIndex = entryName.indexOf("debug");
                if (beginIndex > 0) {
                    return true;
                }
            }

        } catch (IOException e) {
            Log.e("jz", e.getMessage());
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
