/*
 * Provides storage locations and persistence helpers: camera and image-cache folders, and JSON
 * snapshots of objects written and read with the app's Gson. saveObject, loadObject and deleteFile
 * each pick a directory through getJsonDir from the cache flag and the current mount state, then
 * map the logical name through App.fileNameGenerator. A load therefore finds a save only when both
 * use the same name and flag and the storage state has not changed between them.
 * loadObjectFromAssets falls back to a bundled asset, and clearCache removes a fixed set of these
 * files together with cached images.
 */
package com.lanvodor.app.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.lanvodor.app.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

/**
 * Every name below is mapped through App.fileNameGenerator before use, so the file on disk never carries
 * these literal names.
 */
public class FileUtils {

	public final static String LOGIN_RES_FILE = "loginRes.json";
	public final static String TMP_PHOTO_FILE = "tmpPhoto.jpg";
	public final static String CITY_DATA_FILE = "cityData.json";
	public final static String CATEGORY_CACHE_FILE = "category_cache.json";
	public final static String HISTORY_KEYWORD_FILE = "history_keyword.json";
	public final static String IDENTITY_CARD_FRONT_FILE = "identity_card_front.jpg";
	public final static String IDENTITY_CARD_BACK_FILE = "identity_card_back.jpg";
	public final static String SEARCH_CACHE_FILE = "search_cache_1.json";
	public final static String REG_TIMER_FILE = "reg_timer.json";
	/**
	 * Takes one integer; clearCache fills it with the user id, so an id of 7 gives
	 * "hist_data_7.json" before the name is mapped.
	 */
	public final static String HIST_DATA_FILE_FORMAT = "hist_data_%d.json";
	public final static String INIT_DATA_FILE = "init_data.json";
	public final static String LOGIN_PHONE_FILE = "loging_phone.json";
	public final static String TMP_IMEI_FILE = "tmp_imei.json";
	public final static String SERVER_URL_FILE = "server_url.json";
	public final static String NOTIFY_MSG_FILE = "notify_msg.json";
	public final static String START_ADVERT_FILE = "start_advert.json";
	
	/**
	 * Returns a path inside LIZAN/camera on external storage, or the folder itself when fileName
	 * is empty. Returns null when storage is not mounted or the folder cannot be created. On first
	 * creation an empty .nomedia file is placed in the folder, and a failure to create that file
	 * is only printed.
	 */
	public static String getCameraPath(String fileName){
		String cameraPath = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + 
					"LIZAN" + File.separator + "camera";
			File cameraDir = new File(cameraPath);
			if(!cameraDir.exists()){
				if(cameraDir.mkdirs()){
					File file = new File(cameraDir.toString() + File.separator + ".nomedia");
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					return null;
				}
			}
			if(TextUtils.isEmpty(fileName)){
				cameraPath = cameraDir.getAbsolutePath();
			}else {
				cameraPath = cameraDir.getAbsolutePath() + File.separator + fileName;
			}
		}
		return cameraPath;
	}
	
	/**
	 * With external storage mounted, this returns LIZAN/imgcache without creating it. Otherwise it
	 * uses an imgcache folder under Universal Image Loader's cache directory, which is created
	 * with a .nomedia marker on first use.
	 */
	public static File getImageCacheDir(){
		File imageCacheDir = null;
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			imageCacheDir = new File(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(App.getAppContext()).getAbsoluteFile() + File.separator + "imgcache");
			if(!imageCacheDir.exists()){
				imageCacheDir.mkdirs();
				File file = new File(imageCacheDir.getAbsolutePath() + File.separator + ".nomedia");
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else{
			String imageCacheDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + 
					"LIZAN" + File.separator + "imgcache";
			imageCacheDir = new File(imageCacheDirPath);
		}
		return imageCacheDir;
		
	}
	
	/**
	 * Copies inChannel.size() bytes from offset 0 in a single transferTo call. FileOutputStream
	 * truncates an existing outFile first. An IOException, including one from a missing source, is
	 * printed and not rethrown.
	 */
	public static void copyFile(File inFile, File outFile) {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		FileOutputStream out = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(inFile);
			out = new FileOutputStream(outFile);
			inChannel = in.getChannel();
			outChannel = out.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(in != null){
					in.close();
				}
				if(inChannel != null){
					inChannel.close();
				}
				if(out != null){
					out.close();
				}
				if(outChannel != null){
					outChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * The result depends on the mount state at the moment of the call. For example, a file saved
	 * with cache false while storage was mounted sits in LIZAN/json and is not found once storage
	 * is unmounted, because the lookup then goes to the internal files directory.
	 */
	private static String getJsonDir(boolean cache){
		final String state = Environment.getExternalStorageState();
		String filesDir = null;
		
		if (cache || !state.equals(Environment.MEDIA_MOUNTED)) {
			filesDir = App.getAppContext().getFilesDir()
            .getAbsolutePath();//内部存储json文件目录，不可见
        } else {
        	filesDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "LIZAN" + File.separator + "json" ; //外部存储json目录
        	File jsonDir = new File(filesDir);
        	if(!jsonDir.exists()){
        		jsonDir.mkdirs();
        	}
        }
		
		return filesDir;
	}
	
	/**
	 * A missing file or a failed delete only logs, with the tag "deleteFile failed" and the
	 * logical name as the message.
	 */
	public static void deleteFile(String name, boolean cache){
		String filesDir = getJsonDir(cache);
		
		// the stored file name is derived from the logical name
		String key = App.fileNameGenerator.generate(name);
		
    	File file = new File(filesDir + File.separatorChar + key);
    	boolean result  = file.delete();
    	if(!result){
    		Log.e("deleteFile failed", name);
    	}
		
	}

	/**
	 * Overwrites the mapped file with item's JSON, encoded in the platform default charset by
	 * getBytes(). Failures are printed and not thrown.
	 */
	public static void saveObject(Object item, String name, boolean cache) {
		String filesDir = getJsonDir(cache);
		
		String key = App.fileNameGenerator.generate(name);
		
    	File file = new File(filesDir + File.separatorChar + key);
    	Gson gson = App.createGson();
		String json = gson.toJson(item);
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			outputStream.write(json.getBytes());
			// The second close in finally has no effect on a stream that is already closed. It
			// only matters when write throws first.
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(outputStream != null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * Uses cache false, so the file goes to LIZAN/json when storage is mounted and to internal
	 * files otherwise.
	 */
	public static void saveObject(Object item, String name) {
		saveObject(item, name, false);
	}

	
	/**
	 * The asset fileName is parsed only when no saved copy under name can be loaded, and the
	 * parsed result is not saved back. Every call made while no saved copy exists therefore reads
	 * the asset again. An empty asset yields null.
	 */
	public static <T> T loadObjectFromAssets(Class<T> clazz, String name, String fileName){
		T data = loadObject(clazz, name);
		if(data == null){
			InputStream inputStream = null;
			try {
				inputStream = App.getAppContext().getAssets().open(fileName);
				String json = readStreamToString(inputStream);
				if (!TextUtils.isEmpty(json)) {
					Gson gson = App.createGson();
					data = gson.fromJson(json, clazz);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(inputStream != null){
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			}
		}
		return data;
	}
	
	/**
	 * Returns null when the mapped file is absent or reading fails, and Gson also returns null for
	 * an empty file. Only FileNotFoundException is caught here, so malformed JSON lets Gson's
	 * unchecked exception reach the caller.
	 */
	public static <T> T loadObject(Class<T> clazz, String name, boolean cache) {
		String filesDir = getJsonDir(cache);
		
		String key = App.fileNameGenerator.generate(name);
		T data = null;
		File file = new File(filesDir + File.separatorChar + key);
		if (file.exists()) {
			String json = null;
	    	FileInputStream inputStream = null;
			try {
				inputStream =  new FileInputStream(file);
				json = readStreamToString(inputStream);
				Gson gson = App.createGson();
				data = gson.fromJson(json, clazz);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				if(inputStream != null){
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
		return data;
	}
	
	public static <T> T loadObject(Class<T> clazz, String name) {
		return loadObject(clazz, name, false);
	}
	
	
	/**
	 * Reads to end of stream in 512-byte chunks and decodes the bytes with the platform default
	 * charset. It closes the stream it was given, and returns null if any read fails.
	 */
	private static String readStreamToString(InputStream inputStream){
		String str = null;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int readLen;
			while((readLen = inputStream.read(buffer)) != -1){
				outputStream.write(buffer, 0, readLen);
			}
			outputStream.close();
			inputStream.close();
			str = outputStream.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * A Uri with no scheme or with the file scheme yields its path directly. A content Uri is
	 * queried for the MediaStore DATA column of its first row. Any other scheme, a null or empty
	 * cursor, or an absent column leaves the result null.
	 */
	public static String getFilePathFromUri(Uri uri){
		String path = null;
		if(uri == null){
			return path;
		}
		String scheme = uri.getScheme();
		if(scheme == null){
			path = uri.getPath();
		}else if(ContentResolver.SCHEME_FILE.equals(scheme)){
			path = uri.getPath();
		}else if(ContentResolver.SCHEME_CONTENT.equals(scheme)){
			Cursor cursor = App.getAppContext().getContentResolver().query(uri, 
					new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if(cursor != null){
				if(cursor.moveToFirst()){
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if(columnIndex > -1){
						path = cursor.getString(columnIndex);
					}
				}
				cursor.close();
			}
		}
		
		return path;
		
	}
	
	/**
	 * If the asset cannot be opened, the exception is printed and the view keeps its current text.
	 */
	public static void setTextFromAsset(TextView textview, String fileName){
		InputStream is = null;
		try {
			is = App.getAppContext().getResources().getAssets().open(fileName);
			textview.setText(StringUtils.readStream(is));
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Counts deletions of files and folders whose lastModified is earlier than lastTime. A
	 * folder's children are processed before the folder's own check because File.delete removes
	 * only empty folders. An exception, such as iterating a null listFiles result, ends the walk
	 * at that level and returns the count reached so far.
	 */
	private static int deleteExpiredFiles(File dirFile, long lastTime){
        int deleteNum = 0;
        try {
        	if (dirFile != null && dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteNum +=deleteExpiredFiles(file, lastTime);
                    }
                        
                    if (file.lastModified() < lastTime) {
                        if (file.delete()) {
                            deleteNum++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleteNum;
    }
	
	/**
	 * All of these deletes use cache false, so they look in LIZAN/json when storage is mounted and
	 * in internal files otherwise. Clearing the image disk cache follows, and last comes the
	 * pruning of the internal cache directory.
	 */
	public static void clearCache(){
		deleteFile(CITY_DATA_FILE, false);
		deleteFile(CATEGORY_CACHE_FILE, false);
		deleteFile(HISTORY_KEYWORD_FILE, false);
		deleteFile(SEARCH_CACHE_FILE, false);
		deleteFile(String.format(Locale.getDefault(), HIST_DATA_FILE_FORMAT, App.userSession.getUserId()), false);
		deleteFile(LOGIN_PHONE_FILE, false);
		
		ImageLoader.getInstance().clearDiskCache();
		
		// With the current time as the cutoff, every entry in getCacheDir that was modified before
		// this call counts as expired, which in practice empties the directory.
		long lastTime = System.currentTimeMillis();
		deleteExpiredFiles(App.getAppContext().getCacheDir(), lastTime);
	}

}
