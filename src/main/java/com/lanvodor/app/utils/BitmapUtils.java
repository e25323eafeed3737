/*
 * Decodes, transforms and writes Android bitmaps. Loaders decode from files or resources, either
 * at full size or in two passes: the first pass reads only the image bounds, and
 * calculateInSampleSize uses them to pick a sample factor. decodeSampledBitmap and
 * compressImageFile can also rotate by degrees such as those getExifRotation returns. The savers
 * compress to JPEG or PNG at quality 100 and report success as a boolean. compressImageFile
 * decodes, rotates and shrinks a photo with a JPEG loop, then replaces the source file; other
 * helpers render a Drawable, a View or an activity's content into a new bitmap, or mask one to
 * rounded corners.
 */
package com.lanvodor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;

import com.lanvodor.app.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 通用位图操作函数。
 *
 */
public class BitmapUtils {
    /**
     * 读取图片的旋转的角度
     * @param path
     *            图片绝对路径
     *            
     * @return 图片的旋转角度，读取失败时为-1
     */
    public static int getExifRotation(final String path) {
        // Returns 0 when the orientation tag is missing, because getAttributeInt then falls back
        // to ORIENTATION_NORMAL. It also returns 0 for any tag value other than the four rotation
        // cases below, such as a mirrored orientation. It returns -1 only when opening the file
        // throws.
        int degrees = 0;
        ExifInterface exif = null;
        
        try {
            exif = new ExifInterface(path);
        } catch (final IOException ioe) {
            ioe.printStackTrace();
            degrees = -1;
        }
        
        // exif is null only after the constructor threw, so degrees is -1 here.
        if (exif == null) {
            return degrees;
        }

        final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                degrees = 0;
                break;
             case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
             case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
             case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
        }
        
        return degrees;
    }
    
    /**
     * 将图片以JPEG格式存储至文件
     * @param file
     *      目标文件
     * @return 是否保存成功
     */
    public static boolean saveJpeg(final Bitmap bitmap, final File file) {
        // result turns false only when creating, writing or flushing the file throws an
        // IOException.
        boolean result = true;
        FileOutputStream fileOut = null;
        try {
            // createNewFile returns false without throwing when the file already exists, and the
            // FileOutputStream then truncates it, so an existing file is overwritten.
            file.createNewFile();
            fileOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
            fileOut.flush();
        } catch (final IOException ex) {
            result = false;
            ex.printStackTrace();
        } finally {
        	// fileOut stays null when createNewFile or the stream constructor threw, so there is
        	// nothing to close; a failing close is only logged and does not change result.
        	if (fileOut != null) {
        		try {
	                fileOut.close();
	            } catch (final IOException ex) {
	                ex.printStackTrace();
	            }
        	}
        }

        return result;
    }

    /**
     * 将图片以JPEG格式存储至文件
     * @param path
     *      目标文件路径
     * @return 是否保存成功
     */
    public static boolean saveJpeg(final Bitmap bitmap, final String path) {
        return saveJpeg(bitmap, new File(path));
    }
    
    /**
     * 将图片以PNG格式写入输出流
     * @param outStream
     *      输出流
     * @return 是否写入成功
     */
    public static boolean writePng(final Bitmap bitmap, final OutputStream outStream) {
        // The stream is flushed but not closed, so the caller keeps ownership and closes it. PNG
        // is lossless, so the quality value of 100 does not change the output.
        boolean result = true;
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
        } catch (final IOException ex) {
            result = false;
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * 将图片以PNG格式存储至文件
     * @param file
     *      目标文件
     * @return 是否保存成功
     */
    public static boolean savePng(final Bitmap bitmap, final File file) {
        // Same create, write, flush and close sequence as saveJpeg(Bitmap, File) but PNG-encoded;
        // an existing file is truncated and overwritten.
        boolean result = true;
        FileOutputStream fileOut = null;
        try {
            file.createNewFile();
            fileOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
            fileOut.flush();
        } catch (final IOException ex) {
            result = false;
            ex.printStackTrace();
        } finally {
        	if (fileOut != null) {
        		try {
	                fileOut.close();
	            } catch (final IOException ex) {
	                ex.printStackTrace();
	            }
        	}
        }

        return result;
    }

    /**
     * 将图片以PNG格式存储至文件
     * @param path
     *      目标文件路径
     * @return 是否保存成功
     */
    public static boolean savePng(final Bitmap bitmap, final String path) {
        return savePng(bitmap, new File(path));
    }
    
    /**
     * 加载位图。
     */
    public static Bitmap loadResourceBitmap(final int resId) {
    	// Uses the application context held by App, so callers need no Context; the resource is
    	// decoded at full size with default options.
    	final Resources resources = App.getAppContext().getResources();
        return BitmapFactory.decodeResource(resources, resId);
    }
    
    /**
     * 加载位图。
     */
    public static Bitmap loadBitmap(final String path) {
    	// inSampleSize 1 decodes every pixel; decodeFile returns null when the path does not
    	// decode as an image.
    	final BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inSampleSize = 1;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 加载Bitmap。
     * @param path
     * @param rotation
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmap(final String path, final int rotation, final int reqWidth, final int reqHeight) {
        // First pass: with inJustDecodeBounds set, decodeFile only fills outWidth and outHeight
        // and allocates no pixels, so calculateInSampleSize can size the real decode that reuses
        // these Options.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be cleared before the second decode, or that decode would also return no bitmap.
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // rotation is in degrees, as returned by getExifRotation. The rotated copy replaces the
        // decoded bitmap, which is recycled, so only one bitmap is returned; a file that does not
        // decode stays null.
        if (rotation != 0 && bitmap != null) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = rotatedBitmap;
        }
        
        return bitmap;
    }
    
    /**
     * 加载Bitmap
     * @param resId
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeResourceSampled(final Context context, final int resId, final int reqWidth, final int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Same two-pass pattern as decodeSampledBitmap, without rotation; the second
        // decodeResource reuses options carrying the computed inSampleSize.
        options.inJustDecodeBounds = true;
        final Resources resources = context.getResources();
        BitmapFactory.decodeResource(resources, resId, options);
        
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Delegates with App's application context for callers that hold no Context.
     */
    public static Bitmap loadResourceSampled(final int resId, final int reqWidth, final int reqHeight) {
    	return decodeResourceSampled(App.getAppContext(), resId, reqWidth, reqHeight);
    }
    
    /**
     * Returns 1 when the image already fits within reqWidth by reqHeight, otherwise the larger of
     * the two rounded ratios. Example: a 4000x3000 image requested at 1000x1000 gives heightRatio
     * round(3.0)=3 and widthRatio round(4.0)=4, so 4, decoding about 1000x750. Because of
     * rounding, a ratio such as 1.4 yields 1, which leaves that side above the request.
     */
    private static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        // Raw height and width of image
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Use the larger ratio so both dimensions fit the requested size.
            return Math.max(heightRatio, widthRatio);
        }
        
        return inSampleSize;
    }

    /**
     * 将Drawable转换为位图
     */
    public static Bitmap drawableToBitmap(final Drawable drawable) {
        // Bitmap.createBitmap throws for a width or height of zero or less, so the drawable needs
        // a positive intrinsic size; one that reports -1 cannot be converted here.
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        // Non-opaque drawables get ARGB_8888 to keep their alpha; opaque ones get RGB_565, which
        // has no alpha and uses 2 bytes per pixel instead of 4.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds, and they stay set after this method
        // returns.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        
        return bitmap;
    }

    /**
     * 生成圆角图片
     */
    public static Bitmap roundCorners(final Bitmap bitmap, final float roundPx) {
        // Output is ARGB_8888 whatever the source config, so the area outside the rounded
        // rectangle can be transparent.
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the whole canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this colour matters: the rounded rectangle acts as a mask, and alpha
        // 0xff makes it fully opaque.
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask is opaque, so the bitmap comes out
        // clipped to the rounded rectangle; roundPx is the corner radius in pixels on both axes.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        
        return output;
    }

    /**
     * The view needs a non-zero width and height, so it must already be laid out; createBitmap
     * throws otherwise.
     */
    public static Bitmap captureView(final View view) {
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // cacheEnable is true when the drawing cache was off before the call; only then is it
        // switched off again, so a view that already used its cache keeps it.
        boolean cacheEnable = !view.isDrawingCacheEnabled();
        view.setDrawingCacheEnabled(true);
        canvas.drawBitmap(view.getDrawingCache(), 0, 0, new Paint());
        if (cacheEnable) {
        	view.setDrawingCacheEnabled(false);
        }
        
        return bitmap;
    }
    
    /**
     * Captures whatever view ViewUtils.getContentView returns for the activity, with the same
     * laid-out requirement as captureView.
     */
    public static Bitmap captureActivity(final Activity activity) {
    	return captureView(ViewUtils.getContentView(activity));
    }

    /**
     * 压缩照片
     * @param filePath
     * @param reqHeight
     * @param reqWidth
     */
    public static Bitmap compressImageFile(final String filePath, final float reqHeight, final float reqWidth) {
        // 计算压缩比例
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode first; the sample size is then chosen from the longer side only.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;

        final int outWidth = options.outWidth;
        final int outHeight = options.outHeight;
        int inSampleSize = 1;
        // Example: a 4000x3000 photo with reqWidth 1280 gives 4000/1280=3.125, truncated to 3. A
        // square image matches neither branch and is decoded at full size.
        if (outWidth > outHeight && outWidth > reqWidth) {
            inSampleSize = (int) (options.outWidth / reqWidth);
        } else if (outWidth < outHeight && outHeight > reqHeight) {
            inSampleSize = (int) (options.outHeight / reqHeight);
        }
        
        // A negative request size makes the quotient zero or negative; this clamps it to 1.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // A file that does not decode as an image gives null, and the file is left as it was.
        if (bitmap == null) {
            return null;
        }
        // EXIF is read from the original file here, before it is overwritten below, and the
        // rotation is then drawn into the pixels themselves.
        final int imageRotation = getExifRotation(filePath);
        if (imageRotation != 0) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(imageRotation);
            final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = rotatedBitmap;
        }

        // The encoded bytes stay in memory so their size can be measured after each encode,
        // against a target of 100 KiB.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // Each pass lowers the quality by 10 until the size, in whole KiB by integer division, is
        // 100 or less, or quality 0 has been written. The first pass re-encodes at 100.
        while (baos.size() / 1024 > 100 && quality >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        
        // The compressed bytes go to a sibling file with a ".tmp" suffix first. The original is
        // deleted and the temporary file renamed over it only after the write and flush succeed,
        // so an exception before that leaves the original untouched. Afterwards the path holds
        // JPEG data whatever its former format.
        final File tmpFile = new File(filePath + ".tmp");
        FileOutputStream out = null;
        try {
            tmpFile.createNewFile();
            out = new FileOutputStream(tmpFile);
            baos.writeTo(out);
            out.flush();
            final File src = new File(filePath);
            src.delete();
            tmpFile.renameTo(src);
        } catch (final IOException ex) {
            ex.printStackTrace();
            // The returned bitmap is the decoded, rotated one, not a decode of the compressed
            // bytes; null means the file did not decode or writing it failed.
            bitmap = null;
        } finally {
            // out is null when creating or opening the temporary file threw; a failing close is
            // only logged.
            if (null != out) {
                try {
                    out.close();
                } catch (final IOException outEx) {
                    outEx.printStackTrace();
                }
            }
        }

        return bitmap;
    }
}
