/*
 * Image cropper: draws a bitmap scaled into displayRect, in view coordinates, with a circle of
 * cropWidth diameter fixed at the view centre as the crop mark. One finger drags displayRect and
 * two fingers resize it around its centre. On release, centerCrop shifts the image so its edges do
 * not sit inside the crop square. Methods that reset displayRect to start at 0,0 set needsCenter,
 * and the next onDraw centres the rect. saveImage renders the crop square into a new bitmap and
 * writes it as PNG.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvodor.app.R;
import com.lanvodor.app.utils.BitmapUtils;
import com.lanvodor.app.utils.ViewUtils;

import java.io.File;

/**
 * 图片裁剪组件
 */
public class CropImageView extends View {
    /**
     * Touch state: NONE ignores moves, DRAG follows one finger, ZOOM resizes from the two-finger
     * distance.
     */
    private final static int MODE_NONE = -1;
    private final static int MODE_DRAG = 0;
    private final static int MODE_ZOOM = 1;
    private final static int MASK_COLOR = 0x80ffff00;

    private Paint paint = new Paint();
    private Bitmap bitmap;
    /**
     * Size in pixels from the head_icon_size dimension; cropHeight is set equal to it, so the crop
     * area is square.
     */
    private float cropWidth;
    private float cropHeight;
    /**
     * Source rectangle, always the whole bitmap from 0,0.
     */
    private Rect bitmapRect;
    /**
     * Where the bitmap is drawn in view coordinates; drag, zoom, centering and the fit methods all
     * edit it.
     */
    private RectF displayRect;

    private boolean needsCenter = true;
    /**
     * Bitmap width over height; it scales horizontal growth during zoom and sizes the fit methods.
     */
    private double aspectRatio = 1.0;
    private int mode = MODE_NONE;
    private PointF downPoint = new PointF();
    private PointF centerPoint = new PointF();
    /**
     * Finger position relative to the rect's top-left at ACTION_DOWN, so the grabbed point stays
     * under the finger while dragging.
     */
    private float dragOffsetX = 0.0f;
    private float dragOffsetY = 0.0f;
    /**
     * Finger distance and rect taken when the second finger lands; every zoom move is measured
     * against these.
     */
    private float startDistance = 0.0f;
    private RectF startRect = new RectF();

    public CropImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setWillNotCacheDrawing(false);
        cropWidth = context.getResources().getDimension(R.dimen.head_icon_size);
        cropHeight = cropWidth;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // A launcher icon is loaded first, so the view has a bitmap before any file is set.
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher, options);
        bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        displayRect = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Decodes at a size tied to the crop size, applying the file's EXIF rotation. On failure
     * bitmap stays null, so drawing shows only the circle, touches are not consumed, and save does
     * nothing.
     */
    public void setImageFile(String filePath) {
        // 获取Bitmap宽度
        bitmap = BitmapUtils.decodeSampledBitmap(filePath, BitmapUtils.getExifRotation(filePath), (int) cropWidth, (int) cropHeight);
        if (bitmap == null) {
            // A file that does not decode leaves no image, as after recycle.
            return;
        }
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();

        // 计算纵横比
        aspectRatio = (double) bitmapWidth / bitmapHeight;
        bitmapRect.set(0, 0, bitmapWidth, bitmapHeight);
        displayRect.set(0.0f, 0.0f, bitmapWidth, bitmapHeight);
        needsCenter = true;
        invalidate();
    }

    public Bitmap getImage() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;
        float halfCropWidth = cropWidth / 2.0f;
        float halfCropHeight = cropHeight / 2.0f;

        // 绘制图片
        int color = paint.getColor();
        if (bitmap != null) {
            // 首次绘制时将图片居中
            if (needsCenter) {
                // The offset assumes displayRect starts at 0,0, which every place that sets
                // needsCenter ensures. For example, a 1080 px wide view and a 600 px wide rect
                // give left 240.
                float xOffset = centerX - displayRect.width() / 2.0f;
                float yOffset = centerY - displayRect.height() / 2.0f;
                displayRect.offset(xOffset, yOffset);
                needsCenter = false;
            }
            // Scales the whole bitmap into displayRect.
            canvas.drawBitmap(bitmap, bitmapRect, displayRect, paint);
        }

        // 绘制裁剪区域
        if (isInEditMode()) {
            paint.setStrokeWidth(4.0f);
        } else {
            paint.setStrokeWidth(ViewUtils.dpToPx(2.0f));
        }
        paint.setColor(MASK_COLOR);
        // The crop mark is drawn after the image, so it always lies on top.
        canvas.drawCircle(centerX, centerY, halfCropWidth, paint);
        paint.setColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        if (bitmap != null) {
            // 过滤多点触摸
            if (event.getPointerCount() > 2) {
                mode = MODE_NONE;
            } else {
                // Masking separates the action from the pointer index, so second-finger events
                // match their cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // 主点按下
                    case MotionEvent.ACTION_DOWN: {
                        downPoint.set(event.getX(), event.getY());
                        mode = MODE_DRAG;
                        // For example, a touch at (300, 400) on a rect whose top-left is (100,
                        // 150) stores (200, 250); moving the finger to (350, 420) puts the rect at
                        // (150, 170).
                        dragOffsetX = event.getX() - displayRect.left;
                        dragOffsetY = event.getY() - displayRect.top;
                        break;
                    }

                    // 副点按下
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // Takes a snapshot for zooming; displayRect is not changed until a move.
                        mode = MODE_ZOOM;
                        startDistance = getPointerDistance(event);
                        getMidPoint(event);
                        startRect.set(displayRect);
                        break;
                    }

                    // 主点离开、副点离开
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // Lifting either finger ends the gesture, so a finger left on the screen
                        // does not drag until a new ACTION_DOWN.
                        mode = MODE_NONE;
                        centerCrop();
                        break;
                    }

                    // 拖动或缩放图片
                    case MotionEvent.ACTION_MOVE: {
                        if (mode == MODE_DRAG) {
                            // 拖动图片
                            int offsetX = (int) (event.getX() - dragOffsetX);
                            int offsetY = (int) (event.getY() - dragOffsetY);
                            // Moves the rect without changing its size; positions are truncated to
                            // whole pixels.
                            displayRect.offsetTo(offsetX, offsetY);
                            invalidate();
                        } else if (mode == MODE_ZOOM) {
                            // 缩放图片
                            float currentDistance = getPointerDistance(event);
                            // 未发生位移时，startDistance = currentDistance
                            double deltaDistance = currentDistance - startDistance;
                            // XY坐标同时等比例增长，相当于两向量叠加，同等比例累计。
                            double deltaDistanceX = deltaDistance * aspectRatio;
                            double deltaDistanceY = deltaDistance;
                            double minimumSize = 0.0;
                            // A change that would bring either side to zero or below is ignored,
                            // and the rect keeps its last accepted size.
                            if (startRect.width() + deltaDistanceX <= minimumSize ||
                                    startRect.height() + deltaDistanceY <= minimumSize) {
                                // 最小时不可继续缩小
                            } else {
                                // 将四边界点作为缩放基点
                                displayRect.left = (int) (startRect.left - deltaDistanceX / 2);
                                displayRect.right = (int) (startRect.right + deltaDistanceX / 2);
                                displayRect.top = (int) (startRect.top - deltaDistanceY / 2);
                                displayRect.bottom = (int) (startRect.bottom + deltaDistanceY / 2);
                                invalidate();
                            }
                        }
                        break;
                    }
                }
                // Every event is consumed while a bitmap exists and at most two pointers are down.
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * 中心对齐，防止截图后空余多余空间。
     */
    private void centerCrop() {
        float currentLeft = displayRect.left;
        float currentRight = displayRect.right;
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;
        float currentWidth = displayRect.width();
        float currentHeight = displayRect.height();
        float halfCropWidth = cropWidth / 2.0f;
        float halfCropHeight = cropHeight / 2.0f;

        // x轴坐标偏移
        if (displayRect.left > centerX - halfCropWidth) {
            displayRect.offset(centerX - halfCropWidth - displayRect.left, 0);
        } else if (displayRect.right < centerX + halfCropWidth) {
            displayRect.offset(centerX + halfCropWidth - displayRect.right, 0);
        }
        // y轴坐标偏移
        if (displayRect.top > centerY - halfCropHeight) {
            displayRect.offset(0, centerY - halfCropHeight - displayRect.top);
        } else if (displayRect.bottom < centerY + halfCropHeight) {
            displayRect.offset(0, centerY + halfCropHeight - displayRect.bottom);
        }
        invalidate();
    }

    /**
     * 点与点之间的距离。
     */
    private float getPointerDistance(MotionEvent event) {
        // Reads pointers 0 and 1. Callers use it only in ZOOM, which any finger lift leaves, so a
        // second pointer exists.
        float x1 = event.getX(0);
        float x2 = event.getX(1);
        float y1 = event.getY(0);
        float y2 = event.getY(1);
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 点与点之间的中点坐标。
     */
    private PointF getMidPoint(MotionEvent event) {
        // Returns a new point halfway between the first two pointers.
        float x1 = event.getX(0);
        float x2 = event.getX(1);
        float y1 = event.getY(0);
        float y2 = event.getY(1);
        float x = (x1 + x2) / 2.0f;
        float y = (y1 + y2) / 2.0f;
        return new PointF(x, y);
    }

    /**
     * Draws the image into a new crop-sized bitmap, shifted so that the crop square's top-left
     * becomes the origin. For example, with view centre 540, half crop 200 and rect left 300, the
     * image starts at -40. Parts of the square with no image stay transparent.
     */
    public void saveImage(String filePath) {
        if (bitmap != null) {
            // 解码选项
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;

            // 创建位图和画布
            Bitmap newBitmap = Bitmap.createBitmap((int) cropWidth, (int) cropHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(Color.TRANSPARENT);    // 绘制透明蒙层
            int centerX = getMeasuredWidth() / 2;
            int centerY = getMeasuredHeight() / 2;
            float halfCropWidth = cropWidth / 2.0f;
            float halfCropHeight = cropHeight / 2.0f;

            // 裁剪区域
            RectF newRect = new RectF(displayRect);
            float offsetX = displayRect.left - centerX + halfCropWidth;
            float offsetY = displayRect.top - centerY + halfCropHeight;
            newRect.offsetTo(offsetX, offsetY);
            canvas.drawBitmap(bitmap, bitmapRect, newRect, paint);

            // 保存图片
            BitmapUtils.savePng(newBitmap, new File(filePath));
        }
    }

    /**
     * Does the same render as saveImage, but keeps the result in the view instead of writing a
     * file.
     */
    @Deprecated
    public void cropBitmap() {
        // 解码选项
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;

        // 创建位图和画布
        Bitmap newBitmap = Bitmap.createBitmap((int) cropWidth, (int) cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.TRANSPARENT);    // 绘制透明蒙层
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;
        float halfCropWidth = cropWidth / 2.0f;
        float halfCropHeight = cropHeight / 2.0f;

        // 裁剪区域
        RectF newRect = new RectF(displayRect);
        float offsetX = displayRect.left - centerX + halfCropWidth;
        float offsetY = displayRect.top - centerY + halfCropHeight;
        newRect.offsetTo(offsetX, offsetY);
        canvas.drawBitmap(bitmap, bitmapRect, newRect, paint);

        // The cropped result replaces the image, and both rects and the ratio are reset to its size.
        bitmap = newBitmap;
        aspectRatio = cropWidth / cropHeight;
        displayRect.set(0.0f, 0.0f, cropWidth, cropHeight);
        bitmapRect.set(0, 0, (int) cropWidth, (int) cropHeight);
        needsCenter = true;
        invalidate();
    }

    /**
     * Returns the image to its natural pixel size; bitmapRect always starts at 0,0, so recentring
     * works.
     */
    public void reset() {
        if (bitmap != null) {
            displayRect.set(bitmapRect);
            needsCenter = true;
            invalidate();
        }
    }

    /**
     * Sets the image height to the crop height and lets the width follow the ratio, e.g. crop 400
     * and ratio 1.5 give 600 × 400.
     */
    public void fitWidth() {
        if (bitmap != null) {
            displayRect.set(0, 0, (int) (cropHeight * aspectRatio), cropHeight);
            needsCenter = true;
            invalidate();
        }
    }

    /**
     * Sets the image width to the crop width and derives the height from the ratio, e.g. crop 400
     * and ratio 1.5 give 400 × 266.
     */
    public void fitHeight() {
        if (bitmap != null) {
            displayRect.set(0, 0, cropWidth, (int) (cropHeight / aspectRatio));
            needsCenter = true;
            invalidate();
        }
    }

    /**
     * Frees the bitmap. Until another setImageFile, drawing shows only the circle and touch,
     * reset, fit and save do nothing.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
