/*
 * Returns an id for each installation: a random UUID string written once to a file named
 * INSTALLATION in the app's files directory, then read back and cached in a static field. id only
 * touches the file when Utils.hasPermission passes and more than 50 MiB is free; otherwise it
 * returns null, or the value cached earlier, so callers must handle null.
 */
package com.zenlavio.utils;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {

	private static String sID=null;
	private static final String INSTALLATION = "INSTALLATION";
	public synchronized static String id(Context context) {
		// While sID is null the permission and space checks run again on every call, so a later
		// call can still succeed.
		if (sID == null && Utils.hasPermission(context)) {
			File installation=new File(context.getFilesDir(), INSTALLATION);
			try {
				if(checkFreeSpace(context)) {
					if (!installation.exists())
						writeInstallationFile(installation);
					sID = readInstallationFile(installation);
				}else{
					Log.i("jz","-------insufficient memory-----");
				}
			} catch (Exception e) {
				// Any I/O failure reaches the caller as an unchecked RuntimeException, not as a
				// null id.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f=new RandomAccessFile(installation,"r");
		byte[] bytes=new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}
	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		byte[] bytes = id.getBytes();
		out.write(bytes);
		out.close();
	}
	//返回true时表示该内存可以操作(足够存储信息)
	public static boolean checkFreeSpace(Context context){
		long remainingSize = Installation.getSDFreeSize(context);
		boolean flag = false;
		// 50*1024*1024 is 52,428,800 bytes; exactly that amount counts as too little.
		if(remainingSize > 50*1024*1024){
			flag = true;
		}
		return flag;
	}
	//获取手机内部剩余存储空间
	public static long getSDFreeSize(Context context){
		//取得内部剩余空间
		File path = context.getFilesDir();
		StatFs stat = new StatFs(path.getPath());
		//获取单个数据块的大小(Byte)
		long blockSize = stat.getBlockSize();
		//空闲的数据块的数量
		long availableBlocks = stat.getAvailableBlocks();
		//返回手机内存字节大小
		return availableBlocks * blockSize;
	}
}
