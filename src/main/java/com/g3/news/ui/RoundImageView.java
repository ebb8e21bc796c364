/*
 * Draws its image clipped to a circle, a rounded rectangle or a shape with only the top corners
 * rounded, with an optional stroked border. The constructor reads the mode, border color, border
 * width and corner radius from styled attributes. onDraw turns the drawable into a bitmap, wraps
 * it in a BitmapShader scaled to the area inside the border and paints the shape with it. Mode 0,
 * or a drawable that is neither a bitmap nor a color, falls back to plain ImageView drawing.
 */
package com.g3.news.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.g3.news.res.Styleable;

public class RoundImageView extends AppCompatImageView {

    /**
     * Kept together with the bitmap it was built from; onDraw rebuilds it only when the drawable's
     * bitmap differs.
     */
    private BitmapShader shader;
    private Paint imagePaint;
    private Paint borderPaint;
    private RectF borderRect;
    private RectF imageRect;
    private Bitmap bitmap;
    private Matrix shaderMatrix;

    private int borderWidth;
    private int borderColor;
    // 0: 不处理, 1: 圆形, 2: 圆角矩形, 3: 仅上方两角为圆角
    private int borderMode;
    private int cornerRadius;


    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderRect = new RectF();
        imageRect = new RectF();

        shaderMatrix = new Matrix();

        // Attributes are read by index into the ImageViewPlus array: 0 mode, 1 border color, 2
        // border width, 3 corner radius; the defaults give no border and square corners.
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.ImageViewPlus);
        borderMode = ta.getInt(0, 0);
        borderColor = ta.getColor(1, Color.TRANSPARENT);
        borderWidth = ta.getDimensionPixelSize(2, dpToPx(0));
        cornerRadius = ta.getDimensionPixelSize(3, dpToPx(0));
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = drawableToBitmap(getDrawable());

        if (bitmap != null && borderMode != 0) {
            int width = getWidth();
            int height = getHeight();
            int size = Math.min(width, height);

            // Mode 1 uses the shorter side so the circle fits: a 120 by 80 view gives an 80 by 80
            // target.
            float targetWidth = borderMode == 1 ? size : width;
            float targetHeight = borderMode == 1 ? size : height;

            // The stroke is centred on its path, so insetting by half the width keeps it inside
            // the view. deltaWidth is the border on both sides, or 0 in mode 3, which draws no
            // border. With a border of 4, the stroke is inset 2 and the image area is 8 smaller.
            float strokeWidth = (float) borderWidth / 2;
            float deltaWidth = borderMode == 3 ? 0 : (float) borderWidth * 2;

            if (shader == null || !bitmap.equals(this.bitmap)) {
                this.bitmap = bitmap;
                shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }

            if (shader != null) {
                // Scales the bitmap to the area inside the border: a 92-pixel area over a 46-pixel
                // bitmap gives 2.0. Each axis scales on its own, so the aspect ratio is not kept.
                float scaleX = ((float)(targetWidth - deltaWidth)) / bitmap.getWidth();
                float scaleY = ((float)(targetHeight - deltaWidth)) / bitmap.getHeight();

                shaderMatrix.setScale(scaleX, scaleY);
                shader.setLocalMatrix(shaderMatrix);
            }

            imagePaint.setShader(shader);

            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderWidth > 0 ? borderColor : Color.TRANSPARENT);

            if (borderMode == 1) {
                float radius = (float)size / 2;

                // With size 100 and border 4, the border circle has radius 98 at (50, 50); after
                // shifting the canvas by 4, the image circle has centre 46 and radius 46, filling
                // the 92 pixels inside.
                canvas.drawCircle(radius, radius, radius - strokeWidth, borderPaint);
                canvas.translate(borderWidth, borderWidth);
                canvas.drawCircle(radius - borderWidth, radius - borderWidth, radius - borderWidth, imagePaint);
            } else if (borderMode == 2) {
                borderRect.set(strokeWidth, strokeWidth, targetWidth - strokeWidth, targetHeight - strokeWidth);
                imageRect.set(0, 0, targetWidth - deltaWidth, targetHeight - deltaWidth);

                // Both radii shrink with their inset so border and image stay concentric, and are
                // clamped at 0 when the border is wider than the corner radius.
                float borderRadius = cornerRadius - strokeWidth > 0 ? cornerRadius - strokeWidth : 0;
                float imageRadius = cornerRadius - borderWidth > 0 ? cornerRadius - borderWidth : 0;

                canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint);
                canvas.translate(borderWidth, borderWidth);
                canvas.drawRoundRect(imageRect, imageRadius, imageRadius, imagePaint);
            } else if (borderMode == 3) {
                float imageRadius = cornerRadius - borderWidth > 0 ? cornerRadius - borderWidth : 0;
                // RoundRectShape takes x,y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the two top corners are rounded.
                float[] r = new float[]{imageRadius, imageRadius, imageRadius, imageRadius, 0, 0, 0, 0};

                RoundRectShape shape = new RoundRectShape(r, null, null);
                ShapeDrawable drawable = new ShapeDrawable(shape);

                Rect rect = new Rect();
                rect.set(0, 0, (int)targetWidth, (int)targetHeight);
                drawable.setBounds(rect);
                drawable.getPaint().setShader(shader);
                drawable.draw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    private int dpToPx(int dp) {
        return (int)(getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Returns a BitmapDrawable's own bitmap, or for a ColorDrawable a new bitmap of its bounds
     * filled with its color; any other drawable gives null, which makes onDraw fall back to
     * default drawing.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }

        if (drawable instanceof ColorDrawable) {
            Rect rect = drawable.getBounds();
            int width = rect.right - rect.left;
            int height = rect.bottom - rect.top;
            int color = ((ColorDrawable) drawable).getColor();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
        }

        return bitmap;
    }
}
