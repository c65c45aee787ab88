/*
 * Handles Android bitmaps and image files: renders a View into a PNG, downloads and decodes images
 * over HTTP(S), encodes and saves bitmaps, shrinks and copies files, and rotates photos by their
 * EXIF orientation. downloadBitmap reads bytes on a new thread through readImageBytes and
 * openUrlStream, then posts the result through the shared static handler. compressImage and
 * rotateImage write their output to new files through createImageUri and saveBitmap, and return or
 * report the new path. The file-writing helpers print I/O failures instead of throwing them.
 */
package com.calvatra.yiqian.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.ErrorDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ImageUtil
{



	/**
	 * Draws the view onto a white, screen-sized ARGB bitmap and writes it as a PNG to a file under
	 * /sdcard named by the current time; the path is returned even if writing failed.
	 */
	public static  String captureView(View view, Context context) 
    {
		
		String filename = "/sdcard/"
	            + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)
	                    .format(new Date())+".png";
		int width = AndroidUtil.getScreenWidth(context);
	    int height =  AndroidUtil.getScreenHeight(context);
	    Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    c.drawColor(Color.WHITE);
	    view.draw(c);       
	    if(b != null) {
	        try {
	        	String savePath = filename;
	        	FileOutputStream out = new FileOutputStream(savePath);
	        	b.compress(Bitmap.CompressFormat.PNG, 100, out);
	        } 
	        catch(Exception e) {
	            e.printStackTrace();
	        }
	    } else {
	        System.out.println("截屏失败"); 
	    }
	    return filename;
	}
	
	
	/**
	 * 根据url获取bitmap
	 * 
	 * @param urlString
	 */
	public static void downloadBitmap(String urlString, CallBack<? super Bitmap> callBack) {  
		
		// Each call downloads on its own thread and reports to its own callback.
	     new Thread(new Runnable() {
	    	 @Override
	    	 public void run() {
	    		 // Runs on the worker thread; null means the request failed or did not answer HTTP
	    		 // 200.
	    		 final byte[] bytes = readImageBytes(urlString);
	    		 if (bytes != null) {
	    			 // Decoding and the callback run on the handler's thread. decodeByteArray
	    			 // returns null for bytes that are not an image, and that null is passed to
	    			 // onSuccess.
	    			 handler.post(new Runnable() {
	    				 @Override
	    				 public void run() {
	    					 callBack.onSuccess(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
	    				 }
	    			 });
	    		 } else {
	    			 handler.post(new Runnable() {
	    				 @Override
	    				 public void run() {
	    					 callBack.onFail(new ErrorDTO());
	    				 }
	    			 });
	    		 }
	    	 }
	     }).start();  
	} 
	
	/**
	 * Reads the whole response into memory in 1 KB chunks; returns null on a non-200 response or
	 * on any IOException.
	 */
	private static byte[] readImageBytes(String url) {
		try {
			InputStream is = openUrlStream(url);
			if (is == null) {
				return null;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that first
	 * initializes this class, and that thread must have one.
	 */
	static Handler handler = new Handler();
    
    
	public static InputStream openUrlStream(final String url) throws IOException  
	{  
		URL feedUrl = null;
		feedUrl = new URL(url);


		// Each call replaces the process-wide default SSL socket factory, so every
		// HttpsURLConnection opened later uses it.
		installDefaultSslContext();

		HttpURLConnection httpUrlConnection = (HttpURLConnection) feedUrl
				.openConnection();

		httpUrlConnection.setRequestMethod("GET");
       
		// Only a read timeout is set. A status other than 200 returns null, and the caller must
		// close the stream it receives.
		httpUrlConnection.setReadTimeout(10000);
       
		if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
           
			return httpUrlConnection.getInputStream();
		}
		return null;

	}
	
	/**
	 * 使用系统默认的证书校验
	 */
	private static void installDefaultSslContext() {
    	try {
			// Null key and trust managers make the context fall back to the platform's default key
			// managers and trust store.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 将bitmap转换为字节流
	 * 
	 * @param bmp
	 * @param needRecycle
	 *            是否回收bitmap资源
	 */
	public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Compression must happen before recycle, which frees the pixels; PNG is lossless, so the
		// quality value 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 保存图片到文件中
	 * 
	 * @param bmp
	 */
	public static String saveBitmap(Bitmap bmp) {
		// Writes a full-quality JPEG named by the current milliseconds into a picture folder on
		// external storage; mkdir creates only that last folder, and the path is returned even
		// when writing failed.
		String filename = System.currentTimeMillis() + ".jpg";

		File dirs = new File(Environment.getExternalStorageDirectory(),
				"picture");
		if (!dirs.exists()) {
			dirs.mkdir();
		}
		File file = new File(dirs, filename);
		try {
			FileOutputStream fOut = new FileOutputStream(file);

			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file.getAbsolutePath();
	}
	
	/**
	 * 图片文件的压缩方法二
	 * 
	 * @param filePath
	 *            原图文件地址
	 * @param quality
	 *            压缩后文件的大小（kb）
	 * @return 返回压缩后的文件地址
	 */
	public static File compressImage(String filePath, int quality){

		File f = new File(filePath);
		Bitmap bitmap;
		long fileSize = f.length();
		// A file is shrunk only if quality is above 1 and the file is at least quality KB in size;
		// otherwise the original File is returned. The same number also serves as the JPEG
		// quality.
		if (quality > 1 && fileSize >= quality * 1024) {

			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(filePath, options);
			int actualHeight = options.outHeight;
			int actualWidth = options.outWidth;

			// Pixel count grows with the square of each side, hence the square root: a 2048 KB
			// file with quality 512 gives sqrt(4) = 2, and inSampleSize (int)(2 + 0.5) = 2 halves
			// both width and height.
			double scale = Math.sqrt((float) fileSize
					/ (float) (quality * 1024));
			options.outHeight = (int) (actualHeight / scale);
			options.outWidth = (int) (actualWidth / scale);
			options.inSampleSize = (int) (scale + 0.5);
			options.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeFile(filePath, options);

			// The result goes to a new temporary file in the public pictures directory, and the
			// source file is left unchanged.
			File newFile = new File(createImageUri().getPath());
			try {
				FileOutputStream out = new FileOutputStream(newFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			LogUtil2.d("", "sss ok " + newFile.length());
			if (!bitmap.isRecycled())
				bitmap.recycle();
			else {
				File copiedFile = new File(createImageUri().getPath());
				copyFile(newFile, copiedFile);
				newFile = copiedFile;
			}
			return newFile;
		}
		return f;
	}
	
	public static Uri createImageUri() {
		// createTempFile adds random characters to the prefix, so calls made within the same
		// second still get distinct files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";

		File file = null;
		try {
			file = File.createTempFile(imageFileName, /* prefix */
					".jpg", /* suffix */
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) /* directory */
			);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return Uri.fromFile(file);
	}
	
	/**
	 * Copies all of from into to, replacing any earlier contents of to; the channels are closed in
	 * finally, and errors are only printed.
	 */
	public static void copyFile(File from, File to) {
		FileChannel srcChannel = null;
		FileChannel desChannel = null;
		try {
			// 声明源文件于目标文件的通道
			srcChannel = new FileInputStream(from).getChannel();
			desChannel = new FileOutputStream(to).getChannel();
			// 拷贝源通道数据到目的通道
			desChannel.transferFrom(srcChannel, 0, srcChannel.size());

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			// 关闭通道
			try {
				if (srcChannel != null) {
					srcChannel.close();
				}
				if (desChannel != null) {
					desChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public static void rotateImage(final String path ,final Listener<String> listener){
		
		
		// The Handler is bound to the calling thread's looper, so the rotation runs later on that
		// same thread, not in the background, and the caller needs a looper.
		final Handler handler = new Handler();
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Zero degrees skips all work and reports the original path.
				int degrees = getExifRotation(path);
				
				if(degrees != 0 ){
					
					LogUtil2.log("图片","+++++++++开始图片旋转+++++++++++++");
					
					Matrix matrix = new Matrix();
					matrix.reset();
					matrix.setRotate(degrees);
					Bitmap drawableBitmap = null;
					Bitmap fBitmap = null;
					
					try {
						// On OutOfMemoryError the file is decoded again at half width and half
						// height through createSampleOptions(2).
						drawableBitmap = BitmapFactory.decodeFile(path);
					} catch (OutOfMemoryError e) {
						drawableBitmap = BitmapFactory.decodeFile(path,
								createSampleOptions(2));
					}
					try {
						fBitmap = Bitmap.createBitmap(drawableBitmap,
								0, 0, drawableBitmap.getWidth(),
								drawableBitmap.getHeight(), matrix, true);
					} catch (OutOfMemoryError e) {

						fBitmap = Bitmap.createBitmap(drawableBitmap,
								0, 0, drawableBitmap.getWidth() / 2,
								drawableBitmap.getHeight() / 2, matrix, true);
					}
					
					// The rotated bitmap is saved as a new JPEG before it is recycled, and the
					// listener receives that new path.
					final String savePath = saveBitmap(fBitmap);
					
					if (!fBitmap.isRecycled()) {
						// 回收并且置为null
						fBitmap.recycle();
						fBitmap = null;
						System.gc();
					}
					

					listener.onCallback(savePath);
					
				}
				
				else{
					
                    listener.onCallback(path);
					
				}
				
			}
		});
	}
	
	private static BitmapFactory.Options createSampleOptions(int inSampleSize) {
		// Garbage collection is requested before the retry decode to free memory; inSampleSize 2
		// keeps a quarter of the pixels.
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	} 
	
	/**
	 * Maps the EXIF orientation to 90, 180 or 270 degrees of rotation. Normal, flipped or missing
	 * orientation, and a file that cannot be read, all give 0.
	 */
	public static int getExifRotation(String imageFile) {
		try {
			ExifInterface exif = new ExifInterface(imageFile);
			// 读取照片的旋转值
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);

			int rotation = 0;
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			}
			return rotation;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}
}
