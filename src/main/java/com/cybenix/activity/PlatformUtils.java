/*
 * Bridges callers to the Android side of the game through static methods. Most of them pack their
 * arguments into a Bundle under fixed string keys and post a Message to the Handler stored by
 * init; the Message's what field is one of the integer codes declared at the top of the class, and
 * that Handler does the actual work on its own thread. Of these posting methods, only
 * getPasteboard waits for its message to be handled. Other methods read device facts directly, or
 * call WGPlatform for QQ and WeChat group and friend features. A logcat capture (startLog, getLog,
 * endLog) and sendTomb build zip archives through the shared recursive zipFile helper and hand
 * them to PlatformManager.uploadLog.
 */
package com.cybenix.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.tencent.msdk.api.GameGuild;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.cybenix.platform.PlatformManager;
import com.cybenix.util.Views;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PlatformUtils {
	/**
	 * Codes placed in Message.what so the receiving Handler can tell requests apart. Each value
	 * must stay distinct and match the handler's switch, so renumbering one code without also
	 * changing the handler routes requests to the wrong action.
	 */
	static public final int OPEN_URL=1;
	static public final int UPDATE=2;
	static public final int SETPASTEBOARD=3;
	static public final int GETPASTEBOARD=4;	
	static public final int UNIPAY=5;
	static public final int SENDMESSAGE=6;
	static public final int GETQQPROFILE = 7;
	static public final int EXITGAME = 8;
	static public final int LOCALNOTIFICATION = 9;
	static public final int ONQQ = 10;
	static public final int ONFRIENDCIRCLE = 11;
	static public final int INSTALLAPP = 12;
	static public final int INSTALLAPK = 13;
	static public final int BSPATCH = 14;
	static public final int ONQQZONE = 15;
	static public final int ONWECHAT = 16;
	static public final int OPENSERVICE = 17;
	static public final int UPDATEBYOTHER = 18;
	static public final int ASYNCDOWNLOAD = 19;
	static public final int CANCELDOWNLOAD = 20;
	static public final int BACKGOUNDDOWNLOAD = 21;
	static public final int OPENSUPERSERVICE = 22;
	static public final int UPDATESUPERSERVICE = 23;
	static public final int SETIDLETIMERDISABLED = 24;
	static public final int ENABLE_BLUETOOTH = 25;
	static public final int SCAN_BLUETOOTH = 26;
	static public final int CHANGE_DISCOVERY = 27;
	static public final int PEER_CONNECTED = 28;
	static public final int STOP_SCAN_BLUETOOTH = 29;
	static public final int PEER_DISCONNECTED = 30;
	static public final int BLUE_UNKNOW = 31;
	static public final int INIT_LOGIN_DATA = 32;
	static public final int SET_SO_VERSION = 33;
	static public final int QRLOGIN = 34;
	static public final int INIT_MIDAS = 35;
	static public final int MOUTHPAY = 36;
	static public PlatformUtils platformUtils = null;
	/**
	 * Set only by init. Every posting method dereferences it without a check, so calling any of
	 * them before init throws a NullPointerException.
	 */
	static private Handler mHandler;
	/**
	 * Must run before any posting method. The Handler's Looper decides which thread processes
	 * every request.
	 */
	public static void init(Handler handler)
	{
		mHandler = handler;
	}
	/**
	 * The receiver reads the address from the "url" key. The same key is used by update,
	 * updateByOther and asyncDownload.
	 */
	static public void onOpenURL(String url){
		Message message = new Message();
        message.what = OPEN_URL;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	static public void initMidas(){
		Message message = new Message();
        message.what = INIT_MIDAS;
		mHandler.sendMessage(message);
	}
	/**
	 * Uses the same eight Bundle keys as onMouthpay. The two differ only in the what code, UNIPAY
	 * here and MOUTHPAY there, so the handler can treat the two payment flows separately while
	 * reading them the same way.
	 */
	static public void onUnipay(String userId,String userKey,String sessionId,String sessionType,String zoneId,String pf,String pfKey,String saveValue ){
		Message message = new Message();
        message.what = UNIPAY;
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userKey", userKey);
        bundle.putString("sessionId", sessionId);
        bundle.putString("sessionType", sessionType);
        bundle.putString("zoneId", zoneId);
        bundle.putString("pf", pf);
        bundle.putString("pfKey", pfKey);
        bundle.putString("saveValue", saveValue);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	static public void onMouthpay(String userId,String userKey,String sessionId,String sessionType,String zoneId,String pf,String pfKey,String saveValue ){
		Message message = new Message();
        message.what = MOUTHPAY;
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userKey", userKey);
        bundle.putString("sessionId", sessionId);
        bundle.putString("sessionType", sessionType);
        bundle.putString("zoneId", zoneId);
        bundle.putString("pf", pf);
        bundle.putString("pfKey", pfKey);
        bundle.putString("saveValue", saveValue);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	/**
	 * onOpenService, onOpenSuperService and onUpdateSuperService share these six keys. They have
	 * no zone, unlike the payment methods, and differ only in their what code.
	 */
	static public void onOpenService(String userId,String userKey,String sessionId,String sessionType,String pf,String pfKey){
		Message message = new Message();
        message.what = OPENSERVICE;
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userKey", userKey);
        bundle.putString("sessionId", sessionId);
        bundle.putString("sessionType", sessionType);
        bundle.putString("pf", pf);
        bundle.putString("pfKey", pfKey);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	
	static public void onOpenSuperService(String userId,String userKey,String sessionId,String sessionType,String pf,String pfKey){
		Message message = new Message();
        message.what = OPENSUPERSERVICE;
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userKey", userKey);
        bundle.putString("sessionId", sessionId);
        bundle.putString("sessionType", sessionType);
        bundle.putString("pf", pf);
        bundle.putString("pfKey", pfKey);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	
	static public void onUpdateSuperService(String userId,String userKey,String sessionId,String sessionType,String pf,String pfKey){
		Message message = new Message();
        message.what = UPDATESUPERSERVICE;
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userKey", userKey);
        bundle.putString("sessionId", sessionId);
        bundle.putString("sessionType", sessionType);
        bundle.putString("pf", pf);
        bundle.putString("pfKey", pfKey);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	
	/**
	 * The "force" flag travels as a boolean next to the message text and the download address. Its
	 * meaning is left to the handler.
	 */
	static public void update(String txt,boolean force,String url){
		Message message = new Message();
        message.what = UPDATE;
        Bundle bundle = new Bundle();
        bundle.putString("txt", txt);
        bundle.putBoolean("force", force);
        bundle.putString("url", url);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	static public void sendMessage(String txt){
		Message message = new Message();
        message.what = SENDMESSAGE;
        Bundle bundle = new Bundle();
        bundle.putString("txt", txt);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	static public void getQQProfile(String appid,String appkey,String accessToken,String openid){
		Message message = new Message();
	    message.what = GETQQPROFILE;
	    Bundle bundle = new Bundle();
	    bundle.putString("appid", appid);
	    bundle.putString("appkey", appkey);
	    bundle.putString("accessToken", accessToken);
	    bundle.putString("openid", openid);
	    message.setData(bundle);
		mHandler.sendMessage(message);
	}
	static public void exitGame(){
		Message message = new Message();
	    message.what = EXITGAME;
		mHandler.sendMessage(message);
	}
	static public void localNotification(String messages){
		
		Message message = new Message();
	    message.what = LOCALNOTIFICATION;
        Bundle bundle = new Bundle();
        bundle.putString("messages", messages);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	static public int getNetwork(){
		return ActivityBase.getAPNType();
	}
	static public int getVersion(){
		return ActivityBase.soVersion;
	}
	static public void setPasteboard(String strCont){
		
		Message message = new Message();
	    message.what = SETPASTEBOARD;
        Bundle bundle = new Bundle();
        bundle.putString("strCont", strCont);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	/** Called from the GL thread: waits until the UI thread has read the clipboard. */
	static public String getPasteboard(){
		Message message = new Message();
	    message.what = GETPASTEBOARD;
	    // The latch travels in message.obj, not the Bundle, so the handler can count it down after
	    // it stores the clipboard text in ActivityBase.pasteboard.
	    CountDownLatch read = new CountDownLatch(1);
	    message.obj = read;
		mHandler.sendMessage(message);
		try {
			// Blocks the caller until the count reaches zero. If this ran on the handler's own
			// Looper thread, the message could not be handled while the thread waits, so the wait
			// would never end.
			read.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Read after the wait so that it sees the value written by the handler. If the wait is
		// interrupted, whatever the field held before is returned.
		return ActivityBase.pasteboard;
	}
	/**
	 * onQQ, onWeChat, onQQZone and onFriendCircle send identical "content" and "shareType"
	 * payloads. Only the what code selects the share target.
	 */
	static public void onQQ(String content,int shareType){
		
		Message message = new Message();
	    message.what = ONQQ;
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("shareType", shareType);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	static public void onWeChat(String content,int shareType){
		
		Message message = new Message();
	    message.what = ONWECHAT;
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("shareType", shareType);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	static public void onQQZone(String content,int shareType){
		
		Message message = new Message();
	    message.what = ONQQZONE;
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("shareType", shareType);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}

	static public void onFriendCircle(String content,int shareType){
		
		Message message = new Message();
	    message.what = ONFRIENDCIRCLE;
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("shareType", shareType);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	static public void installApp(String fileName){
		
		Message message = new Message();
	    message.what = INSTALLAPP;
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	static public void installApk(String apkName){
		Message message = new Message();
		message.what = INSTALLAPK;
        Bundle bundle = new Bundle();
        bundle.putString("apkName", apkName);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	/**
	 * Posted asynchronously like the other requests. getVersion reads ActivityBase.soVersion
	 * directly, so a getVersion call made right after this one is not ordered against the
	 * handler's processing of this message.
	 */
	static public void setVersion(int version){
		Message message = new Message();
		message.what = SET_SO_VERSION;
        Bundle bundle = new Bundle();
        bundle.putInt("version", version);
        message.setData(bundle);
		mHandler.sendMessage(message);
	}
	static public String getAppVersion(){
		return ActivityBase.getAppVersion();
	}
	static public String getSDCardPath(){
		return ActivityBase.getSDCardPath();
	}
	
	static public String getSDCardZipPath(){
		return ActivityBase.getSDCardZipPath();
	}
	static public String getDataPath(){
		return ActivityBase.getDataPath();
	}
	/**
	 * Returns the API level as a string, for example "19". getSystemName returns the user-visible
	 * release string instead.
	 */
	static public String getSystemVersion(){
		return android.os.Build.VERSION.SDK;
	}
	static public String getSystemName(){
		return android.os.Build.VERSION.RELEASE;
	}
	static public String getEquipmentType(){
		return "";
	}
	
	static public String getPackageName(){
		return ActivityBase.FILENAME;
	}
	
	static public float getRomSpace(){
		return ActivityBase.getRomSpace();
	}	
	static public String getTelecomOper(){
		return ActivityBase.getTelecomOper();
	}
	static public float getDensity(){
		return ActivityBase.DENSITY;
	}
	
	static public String getLoginChannel(){
		  return WGPlatform.WGGetChannelId();
		}
	static public void setIdleTimerDisabled(boolean isDisabled){
		Message message = new Message();
	    message.what = SETIDLETIMERDISABLED;
	    Bundle bundle = new Bundle();
	    bundle.putBoolean("isDisabled", isDisabled);
	    message.setData(bundle);
	    mHandler.sendMessage(message);
	}
	
	/**
	 * Reads the first line of cpu0's current scaling frequency file from sysfs and returns it
	 * trimmed. If the file is missing or unreadable, or the first line is null, it returns "N/A".
	 */
	public static String getCpuHardware() {
		String result="N/A";
		FileReader fr;
		try {
			fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			br.close();
			if (text != null)
				result = text.trim();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Returns the first line of /proc/meminfo as is, without parsing. It gives an empty string if
	 * opening or reading fails, and null if the file is empty.
	 */
	public static String getMemory() {
	      String firstLine="";
	      try {
	          FileReader fr = new FileReader("/proc/meminfo");
	          BufferedReader reader = new BufferedReader(fr, 8192);
	          firstLine = reader.readLine();
	          reader.close();
	      }catch (IOException e) {
	      }
	      return firstLine;
	}
	    
	
	static public String getGLVersion(){
		return "";
	}
	
	static public String getDeviceId(){
		return "";
	}
	
	static public String getGLRender(){
		return "";
	}
	
	/**
	 * Stop flag shared by the logging methods. startLog clears it, endLog sets it, and the capture
	 * thread in getLog checks it between logcat runs.
	 */
	static public boolean isOver = false;
	/**
	 * Holds the most recent logcat process started by getLog, so that endLog can destroy it and
	 * end the blocking read.
	 */
	static private Process logProcess;
	/**
	 * Public threshold with a default of 250. It is replaced only through setLowMemory.
	 */
	static public int LOW_MEMORY = 250;
	/**
	 * Resets the stop flag before the thread starts. Otherwise a flag left set by an earlier
	 * endLog would make getLog's loop exit at once.
	 */
	static public void startLog()
	{
		isOver = false;
		final String logPath = getSDCardPath()+ "/log.txt";
		File file = new File(logPath);
		// Removes an earlier capture first. getLog's FileOutputStream also truncates, so this
		// mainly guards against a stale file being zipped if capture fails to start.
		if(file.exists())
			file.delete();
		// The capture runs on its own thread because readLine blocks for as long as logcat runs.
		Thread th = new Thread(new Runnable(){
			@Override
			public void run() {
				getLog(logPath);
			}					
		});
		th.start();
	}
	/**
	 * Setting isOver and killing the running logcat ends the capture loop. Zipping then starts at
	 * once, without waiting for the capture thread.
	 */
	static public void endLog()
	{
		isOver = true;
		// Null until the first capture starts. Destroying the process closes its output, so
		// getLog's readLine returns null, and the loop then sees isOver and stops.
		if (logProcess != null)
			logProcess.destroy();
		// The pattern yields 14 digits, year through second. Two calls within the same second
		// therefore produce the same zip name, and the second archive overwrites the first.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String timestamp = formatter.format(curDate);
		String zipFileName = getSDCardPath() + "/log_" + timestamp + ".zip";
		ZipOutputStream out;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFileName));
			// Passes the directory and the bare file name separately, so the zip entry is named
			// just "log.txt", without the card path.
			zipFile(getSDCardPath() + "/", "log.txt", out); 
	        out.finish();  
	        out.close(); 
			// Runs only after out.close succeeds. Any IOException from creating or filling the
			// archive skips the upload and is only printed.
			PlatformManager.uploadLog(zipFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	static public void sendToQQGameFriend(String openId, String title, String description){
	  	// Math.random is in [0, 1), so the value lies in [1, 9) and the cast gives 1 to 8. For
	  	// example, 0.5 gives 5.0, so ran is 5 and picks the fifth of eight share images.
	  	int ran = (int)(Math.random()*8+1);
	  	String imgUrl = "http://share-cdn.example/android/share/sharepic"+ ran +".jpg";
	  	WGPlatform.WGSendToQQGameFriend(1, openId, title, description, "http://gamecenter.qq.com/gcjump?pf=invite&appid=YOUR_APP_ID&plat=qq", imgUrl, "", "MSG_HEART_SEND");
	}
	static public void  sendToWXGameFirend(String openId, String title, String description, String mediaId){
		// Passes the same "MSG_HEART_SEND" string as two arguments to WGSendToWXGameFriend.
		WGPlatform.WGSendToWXGameFriend(openId, title, description, "MSG_HEART_SEND", "MSG_HEART_SEND", mediaId);
	}
	/**
	 * Zips the whole app_tomb directory under the app's data folder and uploads it. The archive
	 * is written beside app_tomb.
	 */
	static public void sendTomb()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String timestamp = formatter.format(curDate);
		// Built from the package name under /data/data. The same prefix with a trailing slash
		// becomes the base folder below, so entry names begin with "app_tomb/".
		String zipFileName = "/data/data/" + Views.getContext().getPackageName() + "/tomb_" + timestamp + ".zip";
		String filePath = "/data/data/" + Views.getContext().getPackageName() + "/";
		ZipOutputStream out;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFileName));
			zipFile(filePath , "app_tomb/", out); 
	        out.finish();  
	        out.close(); 
			PlatformManager.uploadLog(zipFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Writes filtered logcat output to fileName until isOver is set. Any exception, from starting
	 * logcat, reading, writing or sleeping, ends the capture, and the file is then closed.
	 */
	static private void getLog(String fileName) {
		 FileOutputStream fout = null;
        try {
            // Opening without the append flag truncates the file, so each capture starts empty.
            fout = new FileOutputStream(fileName);
            ArrayList<String> clearLog = new ArrayList<String>();
            clearLog.add("logcat");  
            clearLog.add("-c");  
            // Clears the device log buffer first, so the file holds only lines logged after the
            // capture began. The clearing process is started but not waited on.
            Runtime.getRuntime().exec(clearLog.toArray(new String[clearLog.size()]));
            
            // isOver is only checked after a logcat process's output reaches end of stream, which
            // endLog brings about by killing it. Otherwise a new logcat run is started after a
            // 100 ms pause.
            while(!isOver)
            {
	            ArrayList<String> commandLine = new ArrayList<String>();  
	            commandLine.add("logcat");  
	            commandLine.add("-v");  
	            commandLine.add("time");  
	            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
	            // Published before reading, so that a concurrent endLog can destroy the process
	            // that is blocking this thread.
	            logProcess = process;
	            BufferedReader bufferedReader = new BufferedReader(
	            new InputStreamReader(process.getInputStream()));
	            String line = "";
	            while ((line = bufferedReader.readLine()) != null) {
	            	// A line is kept only if it contains none of the four substrings. For example,
	            	// a line containing "ActivityManager" is dropped because it contains
	            	// "Manager".
	            	if(line.indexOf("Service") ==-1 
	            			&&line.indexOf("Manager")==-1 
	            			&& line.indexOf("GameItem")==-1 
	            			&& line.indexOf("beacon")==-1)
	            	{
	            		// Restores the newline that readLine strips. The text is encoded with the
	            		// platform default charset.
	            		byte[] bytes = (line + "\n").getBytes();
	            		fout.write(bytes);
	            	}
	            }
	            Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fout != null) {
            try {
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * Adds the file or directory at folderPath + filePath to zipOut. filePath alone becomes the
	 * entry name, so archive paths are relative to folderPath. A path that is neither a file nor a
	 * directory, such as a missing one, adds nothing.
	 */
	static private void zipFile(String folderPath, String filePath, ZipOutputStream zipOut) throws FileNotFoundException, IOException {  
       if (zipOut == null)  
           return;  
       File file = new File(folderPath + filePath);  
       // A regular file is copied in 4096-byte chunks into a single entry. closeEntry must follow
       // each entry before the next putNextEntry call.
       if (file.isFile()) {  
           ZipEntry zipEntry = new ZipEntry(filePath);  
           FileInputStream inputStream = new FileInputStream(file);  
           zipOut.putNextEntry(zipEntry);  
             
           int len;  
           byte[] buffer = new byte[4096];  
             
           while((len=inputStream.read(buffer)) != -1)  
           {  
               zipOut.write(buffer, 0, len);  
           }  
           inputStream.close();  
           zipOut.closeEntry();  
       }  
       else if (file.isDirectory()) {  
           String fileList[] = file.list();  
           // An empty directory gets an entry ending in the separator, so it still appears in the
           // archive. A non-empty directory gets no entry of its own; only its contents are added.
           if (fileList.length <= 0) {  
               ZipEntry zipEntry = new ZipEntry(filePath+File.separator);  
               zipOut.putNextEntry(zipEntry);  
               zipOut.closeEntry();  
           }  
             
           for (int i = 0; i < fileList.length; i++) {  
               // Recurses with the child appended to the relative path, so nested files keep their
               // directory structure within the same stream.
               zipFile(folderPath, filePath+ File.separator + fileList[i], zipOut);  
           }  
       }  
	}
	static public int isPlatformInstalledWX()
	{
	  	// Converts WGPlatform's boolean into 1 for installed and 0 for not installed. The QQ check
	  	// below does the same.
	  	return WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin)?1:0;
	}
	/**
	 * Returns 1 as soon as a file named "su" exists in any of the five listed directories, and 0
	 * otherwise. An exception while checking, for example a SecurityException, also yields 0.
	 */
	static public int isJailBroken(){
	    String[] kSuSearchPaths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
	    try {
	      for (int i = 0; i < kSuSearchPaths.length; ++i) {
	        File f = new File(kSuSearchPaths[i] + "su");
	        if (f != null && f.exists()) {
	            return 1;
	        }
	      }
	    } catch (Exception e) {
	    }
	    return 0;
	}
	
	/**
	 * Sends an empty Bundle. Only the what code carries the request.
	 */
	static public void qrCodeLogin(){
		Message message = new Message();
	    message.what = QRLOGIN;
	    Bundle bundle = new Bundle();
	    message.setData(bundle);
	    mHandler.sendMessage(message);
	}
	
	static public void downloadWX(){
		WGPlatform.WGOpenUrl("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stye=&fr=&lang=zh_CN&check=false&t=w_down");
	}
	
	static public int isNotchScreen()
	{
		// Reports the ActivityBase.isNotchScreen flag as 1 or 0. This method does not detect
		// anything itself.
		return ActivityBase.isNotchScreen?1:0;
	}
	
	static public int isPlatformInstalledQQ()
	{
		return WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_QQ)?1:0;
	}
	
	static public void queryQQGroupInfo(String groupId, String zoneid)
	{
		// Only groupId is passed on to WGQueryQQGroupInfoV2.
		WGPlatform.WGQueryQQGroupInfoV2(groupId);
	}
	
	static public void queryQQGroupKey(String groupOpenid)
	{
		WGPlatform.WGQueryQQGroupKey(groupOpenid);
	}
	
	static public void joinQQGroup(String groupId, String guildId, String zoneid, String roleId)
	{
		// joinQQGroup, unbindQQGroup and bindQQGroup all fix type to "0" and areaId to "1" on the
		// GameGuild. Only the ids, zone, role and name come from the caller.
		GameGuild gameGuild = new GameGuild();
		gameGuild.guildId = guildId;
		gameGuild.zoneId = zoneid;
		gameGuild.roleId = roleId;
		gameGuild.type = "0";
		gameGuild.areaId = "1";
		WGPlatform.WGJoinQQGroupV2(gameGuild, groupId);
	}
	
	static public void unbindQQGroup(String guildId, String zoneid, String guildName)
	{
		GameGuild gameGuild = new GameGuild();
		gameGuild.guildId = guildId;
		gameGuild.guildName = guildName;
		gameGuild.zoneId = zoneid;
		gameGuild.type = "0";
		gameGuild.areaId = "1";
		WGPlatform.WGUnbindQQGroupV2(gameGuild);
	}
	
	static public void bindQQGroup(String guildId, String guildName, String zoneid, String roleId)
	{
		GameGuild gameGuild = new GameGuild();
		gameGuild.guildId = guildId;
		gameGuild.guildName = guildName;
		gameGuild.zoneId = zoneid;
		gameGuild.roleId = roleId;
		gameGuild.type = "0";
		gameGuild.areaId = "1";
		WGPlatform.WGCreateQQGroupV2(gameGuild);
	}
	
	static public void updateByOther(String url)
	{
		Message message = new Message();
		message.what = UPDATEBYOTHER;
		Bundle bundle = new Bundle();
        bundle.putString("url", url);
        message.setData(bundle);
	    mHandler.sendMessage(message);
	}
	
	/**
	 * Hashes the stream in 1024-byte reads, then closes it. Returns null for a null stream, or
	 * when MD5 lookup, reading or closing throws.
	 */
	static public String getFileMD5(InputStream inputStream) {
	    String value = null;
	    if(inputStream != null)
	    {
	    	final byte[] buffer = new byte[1024];
	        MessageDigest digest;
	        try {
	        	 digest = MessageDigest.getInstance("MD5");
		         int len;  
		         while( (len=inputStream.read(buffer, 0, 1024)) != -1) {  
		        	 digest.update(buffer, 0, len);  
		         }  
		         inputStream.close(); 
			     // Signum 1 makes the 16 digest bytes a non-negative number, even when the first
			     // byte has its high bit set.
			     BigInteger bigInt = new BigInteger(1, digest.digest());
		         // Left-pads with zeros to 32 lowercase hex digits. For example, a digest whose
		         // first byte is 0x0a begins "0a" and not "a".
		         value = String.format("%032x", bigInt);  
		    } catch (Exception e) {  
	            e.printStackTrace();
	            return null;  
	        }  
	    }
	    return value;
	}
	
	/**
	 * Hashes the installed package file at ApplicationInfo.sourceDir. It returns null if that path
	 * is not a regular file, and also when opening fails, because getFileMD5 receives null.
	 */
	static public String getAppMD5()
	{
		Context context = Views.getContext();
	    File file = new File(context.getApplicationInfo().sourceDir);
	    if (!file.isFile()) {
	    	
	        return null;
	    }
	    FileInputStream is = null;
	    try {
	     is = new FileInputStream(file);
	    }catch (FileNotFoundException e) {  
            e.printStackTrace();  
        }  
	    return getFileMD5(is);
	}
	/**
	 * Hashes the bundled asset "test_con_p.jpg". If the asset cannot be opened, the stream stays
	 * null and the result is null.
	 */
	static public String getDBMD5()
	{
		InputStream is = null;
	    try {
	     is = Views.getContext().getResources().getAssets().open("test_con_p.jpg");
	    }catch (IOException e) {  
            e.printStackTrace();  
        }  
	    return getFileMD5(is);
	}

	/**
	 * The "fileName" key names the download target. cancelDownload and backGroundDownload send
	 * only their what code.
	 */
	static public void asyncDownload(String url,String fileName)
	{
		Message message = new Message();
		message.what = ASYNCDOWNLOAD;
		Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("fileName", fileName);
        message.setData(bundle);
	    mHandler.sendMessage(message);
	}
	
	static public void cancelDownload()
	{
		Message message = new Message();
		message.what = CANCELDOWNLOAD;
	    mHandler.sendMessage(message);
	}
	
	static public void backGroundDownload()
	{
		Message message = new Message();
		message.what = BACKGOUNDDOWNLOAD;
	    mHandler.sendMessage(message);
	}
	static public int checkCrack(String crackConfig)
	{
		// Returns 0 whatever crackConfig holds.
		return 0;
	}	
	
	/**
	 * Returns one entry for each installed application whose package appears in some running
	 * process. Results keep the display-name order from the sort; it does not follow process
	 * order.
	 */
	public static List<RunningAppInfo> queryAllRunningAppInfo() {  
        PackageManager pm  =Views.getContext().getPackageManager(); 
        // GET_UNINSTALLED_PACKAGES also includes packages that were uninstalled but kept their
        // data.
        List<ApplicationInfo> listApplications = pm.getInstalledApplications( PackageManager.GET_UNINSTALLED_PACKAGES);  
        Collections.sort(listApplications,  
                new ApplicationInfo.DisplayNameComparator(pm));  
        Map<String, ActivityManager.RunningAppProcessInfo> pkgProcessAppMap = new HashMap<String, ActivityManager.RunningAppProcessInfo>();  
        ActivityManager mActivityManager = (ActivityManager)Views.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();  
        // getRunningAppProcesses can return null. The map then stays empty, and the result is an
        // empty list.
        if(appProcessList != null){  
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {  
                // pkgList 得到该进程下运行的包名         
                String[] pkgNameList = appProcess.pkgList;    
                for (int j = 0; j < pkgNameList.length; j++) {  
                    String pkgName = pkgNameList[j];   
                    // A package shared by several processes keeps the last process seen, because
                    // later puts replace earlier ones.
                    pkgProcessAppMap.put(pkgName, appProcess);  
                }  
            }   
        }  
        
        List<RunningAppInfo> runningAppInfos = new ArrayList<RunningAppInfo>();  
        for (ApplicationInfo app : listApplications) {  
            if(pkgProcessAppMap.containsKey(app.packageName)){  
                // Uses the looked-up pid and processName only as arguments to getAppInfo.
                int pid = pkgProcessAppMap.get(app.packageName).pid;  
                String processName = pkgProcessAppMap.get(app.packageName).processName;   
                runningAppInfos.add(getAppInfo(app,pid,processName));  
                Log.i("ApplicationInfo",app.packageName);
            }  
        } 
        return runningAppInfos;  
    }  
	/**
	 * Copies only the package name into the new RunningAppInfo.
	 */
	private static RunningAppInfo getAppInfo(ApplicationInfo app,int pid,String processName){  
        RunningAppInfo appInfo = new RunningAppInfo();  
        appInfo.setPkgName(app.packageName);  
        return appInfo;  
    }  
	
	public static String base64Encode(String input) {  
        // Encodes the string's default-charset bytes. Base64.DEFAULT wraps lines at 76 characters
        // and ends with a newline, so callers comparing the result must allow for that trailing
        // newline.
        return Base64.encodeToString(input.getBytes(), Base64.DEFAULT);  
    }  
	
	/**
	 * The six strings travel under keys that match their parameter names. The handler receives
	 * them asynchronously, so they are not yet applied when this method returns.
	 */
	static public void initLoginData(String offerId,String QQAppId,String QQAppKey,String WXAppId,String WXAppKey,String MSDKKey)
	{
		Message message = new Message();
		message.what = INIT_LOGIN_DATA;
		Bundle bundle = new Bundle();
        bundle.putString("offerId", offerId);
        bundle.putString("QQAppId", QQAppId);
        bundle.putString("QQAppKey", QQAppKey);
        bundle.putString("WXAppId", WXAppId);
        bundle.putString("WXAppKey", WXAppKey);
        bundle.putString("MSDKKey", MSDKKey);
        message.setData(bundle);
	    mHandler.sendMessage(message);
	}
	
	static public void setLowMemory(int lowMemory)
	{
		// Replaces the public LOW_MEMORY value without any range check.
		LOW_MEMORY = lowMemory;
	}
	
}
