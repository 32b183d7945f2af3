/*
 * Collects app-wide constants together with shared mutable state: timeouts, location fields, cache
 * type codes, SharedPreferences key and file names, and external storage paths. It also provides
 * two helpers, one for camera file paths and one for MD5 hex digests. Save_RootFile is read from
 * the app's string resource through BaseApplication when the class is initialized, and most names
 * and paths are built from it. BaseApplication.getInstance() must therefore be usable before
 * anything first touches this class. Every storage path is computed once, from
 * Environment.getExternalStorageDirectory(), at that same moment.
 */
package com.belrimex.base;

import android.os.Environment;

import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.util.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

/**
 * 应用共同的常量
 * 
 */
public class BaseConstants {
	/** 连接主服务器超时时间 */
	public static final int TimeoutConnection = 5 * 1000;
	/** Socket主服务器超时时间 */
	public static final int TimeoutSocket = 5 * 1000;
	/** 通过Http接口返回看状态码 默认状态码200 */
	public final static int StatusCode_OK = 200;
	/** 客服电话 */
	public static String ser_telephone = "000-00000000";
	public static final String SF = "SF";

	/**
	 * Shared location fields that start at 0 and "". Nothing in this class writes them, so readers
	 * see these defaults until other code assigns values.
	 */
	public static double lng = 0;
	public static double lat = 0;
	public static String city = "";
	public static String citycode = "";
	public static String areacode = "";
	public static String districtName = "";
	public static String adrs = "";

	/** 缓存文件的类型 */
	public static final int CACHE_FILETYPE_FILE = 0;
	/**
	 * The cache file type codes run from 0 to 5 and each value is distinct, so code that compares
	 * them can tell them apart.
	 */
	public static final int CACHE_FILETYPE_FACE_IMG = 1;
	public static final int CACHE_FILETYPE_SAVE_IMG = 2;
	public static final int CACHE_FILETYPE_IMG = 3;
	public static final int CACHE_FILETYPE_IMG_SCALESMALL = 4;
	public static final int CACHE_FILETYPE_IMG_SCALEBIG = 5;

	public  static final String PUSH_TITLE="通知";
	public  static final String AD_URL="http://www.baidu.com";

	/** 是否能被取消 */
	public static final boolean isCancelable = true;

	/**
	 * Java runs static initializers from top to bottom, and a simple-name use of a field above its
	 * declaration does not compile. This line must therefore stay above every field that
	 * concatenates Save_RootFile.
	 */
	public static String Save_RootFile = BaseApplication.getInstance().getString(R.string.app_name_en);

	/** SharedPreferences 的键 */
	public final static String SharedPreferences_Id = "Id";
	public final static String SharedPreferences_token = "token";
	public final static String SharedPreferences_account = "account";
	public final static String SharedPreferences_pass = "psw";
	public static final String SharedPreferences_StartInfo = "";
	public static final String SharedPreferences_isRemenber = "";
	public static final String SharedPreferences_StartPic = "";
	/**
	 * Follows the same pattern as the preference file names below: "com.belrimex." + Save_RootFile
	 * + "." + a suffix.
	 */
	public static String Account = "com.belrimex."+Save_RootFile+".selectjoinmeetinguser";

	// RongIM相关
	public static final String SharedPreferences_LoginInfo = "LoginInfo";
	public static final String SharedPreferences_RongIM_Token = "RongIM_Token";
	public static final String SharedPreferences_RongIM_Logo = "RongIM_Logo";
	public static final String SharedPreferences_RongIM_NickName = "RongIM_NickName";


	/** SharePreferences和config文件的文件路径 */
	public static String Settings_NAME = "com.belrimex."+Save_RootFile+".settings";
	/** 用户 */
	public static String AccountManager_NAME = "com.belrimex."+Save_RootFile+".accountmanager";
	/** 最近浏览 */
	public static String LastViews_NAME = "com.belrimex."+Save_RootFile+".lastviews";
	/** 推送服务名 */
	public static String PushInfoServiceName = "com.belrimex."+Save_RootFile+".pushinfo.Push_Service";
	/** 升级标示 */
	public static String UPDATE_NAME = "com.belrimex."+Save_RootFile+".update";
	/** 授权信息SP */
	public static String Settings_Auther = "com.belrimex."+Save_RootFile+".auther";
	/** 推送信息SP */
	public static String Push_RegisterId = "com.belrimex."+Save_RootFile+".push.registerId";

	/**
	 * Although declared final, this value is computed at class initialization rather than at
	 * compile time. It ends with "/" so that a file name can be appended directly.
	 */
	public final static String LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
			+ Save_RootFile + "/log/";
	/** Service发送广播的超时时间 */
	public static final int Time_DELAY = 30 * 1000;
	/** Service发送广播的周期 */
	public static final int Time_PERIOD = 30 * 1000;
	/** 获取头像 */
	public static final long IMAGE_MAXSIZE = 100L;
	/**
	 * 500 * 1024 evaluates to 512000, and the L suffix makes the result a long.
	 */
	public static final long FILE_IMAGE_MAXSIZE = 500 * 1024L;
	/** 图片的宽高 */
	public static int DEFAULT_FACE_WIDTH = 40;
	public static int DEFAULT_AVATER_WIDTH = 80;
	public static int DEFAULT_LOG_AVATER_WIDTH = 150;
	/** 大图显示的尺寸 */
	public static final int BIGPIC_SIZE = 2000;
	public static final int SCALE_DEFAULT = 1;
	/** 图片 存放路径 */
	public static String FILE_SAVEPATH = Environment.getExternalStorageDirectory() + "/" + Save_RootFile
			+ "/cache/portrait/";

	/**
	 * CAMERA_PATH, CROP_PATH, COMPRESS_PATH and CACHE_FACE_IMG_PATH have no trailing separator, so
	 * callers must add one before a file name. The other cache paths end in "/".
	 */
	public static String CAMERA_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile
			+ File.separator + "camera";
	public static String CROP_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile
			+ File.separator + "/crop";
	public static String COMPRESS_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile
			+ File.separator + "compress";
	public static String CACHE_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile
			+ File.separator + "cache/filecache/";
	public static String CACHE_IMG_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile
			+ File.separator + "cache/imgcache/";
	public static String CACHE_IMG_TEMP_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile
			+ File.separator + "cache/uploadimg/";
	public static String CACHE_SAVE_IMG_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile
			+ File.separator + "Imgs/";
	public static String CACHE_SAVE_VIDEO_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile
			+ File.separator + "Videos/";
	/** 用于从服务器上下载的固定表情图片。该路径位于SDcard 下。 */
	public static String CACHE_FACE_IMG_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile
			+ File.separator + "cache/face";
	/** 图片保存路径 相对于sd卡 下面图片文件不被系统扫描 相册中 **/
	public static String NOMEDIA_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + Save_RootFile
			+ File.separator + "cache/.nomedia/";

	public static String FACE_IMG_CONTAIN_PATH = "static/image/smiley/";
	/**
	 * 展示图片的方式.<br>
	 * 1.有些图片即在集团内部显示，例如公告等.<br>
	 * 2.有些图片则需要缩放指定像素后例如聊天回复等<br>
	 **/
	public static int IMGTYPE_INYERCEPT = 0;
	/**
	 * The four image display codes are 0 to 3 and each is distinct.
	 */
	public static int IMGTYPE_SCALE = 1;
	public static int IMGTYPE_HOME = 2;
	public static int IMGTYPE_NORMAL = 3;

	/**
	 * These result codes are 20, 30, 40, 50 and 10, all distinct.
	 */
	public static int RESULT_COMMENT_DEFAULT = 20;
	public static int RESULT_COMMENT_PARENT = 30;
	public static int RESULT_PAGECOUNT = 40;
	public static int RESULT_THEMESHIN = 50;
	public static int RESULT_TEXTSIZE = 10;

	public static String getCameraFileName() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the + 1: a MONTH of 2 becomes "3". Fields are not
		// zero-padded, so minute 5 appears as "5". Two calls within the same second return the
		// same path.
		String filename = "IMG_" + String.valueOf(calendar.get(Calendar.YEAR)) + "_"
				+ String.valueOf(calendar.get(Calendar.MONTH) + 1) + "_" + String.valueOf(calendar.get(Calendar.DATE))
				+ "_" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + "_"
				+ String.valueOf(calendar.get(Calendar.MINUTE)) + "_" + String.valueOf(calendar.get(Calendar.SECOND));
		// 目录不存在则创建
		String path = CACHE_SAVE_IMG_PATH;
		// The directory is created only when FileUtils.isHasSDCard() returns true. Otherwise, and
		// also when mkdirs fails (its result is ignored), the returned path may point into a
		// directory that does not exist.
		if (FileUtils.isHasSDCard()) {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		// Only the path string is returned, CACHE_SAVE_IMG_PATH + name + ".jpg". No file is
		// created.
		path += filename + ".jpg";
		return path;
	}

	/** 加密方式 */
	public static String stringToMD5(String str) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);

		for (byte b : hash) {
			// The & 0xFF maps a negative byte to the range 0 to 255, e.g. (byte) -1 becomes 255,
			// which is "ff". Values below 0x10 would produce a single digit, e.g. 10 gives "a", so
			// a "0" is prepended to make "0a" and keep each byte at two characters.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}

	/**
	 * Groups two fixed key strings under BaseConstants.Extra.
	 */
	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}
}
