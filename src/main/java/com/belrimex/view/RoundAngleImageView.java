/*
 * Draws the image view into an offscreen bitmap, then erases corner regions with a DST_OUT paint
 * so they become transparent, and copies the bitmap to the real canvas. init reads the radii,
 * arrow side and stroke settings from XML attributes, or scales the 5-pixel default radii by
 * screen density when built in code. draw chooses the cut-outs from arrowSide: LEFT and RIGHT
 * notch one side into an arrow and round the opposite corners, and NOARROW rounds all four corners
 * and may stroke an outline. draw sets viewWidth and viewHeight before any helper reads them.
 */
package com.belrimex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belrimex.eatinginchangzhou_business.R;

public class RoundAngleImageView extends ImageView {

    private int roundWidth = 5;
    private int roundHeight = 5;
    private Paint paint;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int NOARROW = 2;

    /**
     * Defaults to 0, which equals LEFT, so a view with no arrow_position attribute gets the left
     * notch.
     */
    private int arrowSide;

    /**
     * Zero means no outline; the outline is drawn only in the NOARROW case.
     */
    private int strokeColor;

    private int strokeWidth=1;

    private int viewHeight;

    private int viewWidth;

    public RoundAngleImageView(Context context) {
        super(context);
        init(context,null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {
        // 设置圆角宽度和高度

        if(attrs!=null){
            TypedArray typedArray = ctx.obtainStyledAttributes(attrs,R.styleable.RoundAngleImageView);
            // With attributes present, unset radii fall back to 5 raw pixels, without the density
            // scaling of the code-only path.
            roundWidth = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_radius_x,roundWidth);
            roundHeight = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_radius_y,roundHeight);
            arrowSide = typedArray.getInteger(R.styleable.RoundAngleImageView_arrow_position,arrowSide);
            strokeColor = typedArray.getColor(R.styleable.RoundAngleImageView_stroke_color,strokeColor);
            // Read as a plain integer, not a dimension, so the width is in raw pixels.
            strokeWidth=typedArray.getInteger(R.styleable.RoundAngleImageView_stroke_width,strokeWidth);
        }else {
            float density = ctx.getResources().getDisplayMetrics().density;
            roundWidth = (int) (roundWidth * density);
            roundHeight = (int) (roundHeight * density);
        }


        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        // 关键代码，设置为依赖alpha的混合模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    public void draw(Canvas canvas) {
        // A new bitmap is made each frame, and a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        viewHeight=getHeight();
        viewWidth=getWidth();
        Canvas bitmapCanvas = new Canvas(bitmap);
        // Drawing into the offscreen canvas first keeps the erasing limited to this view's own
        // pixels rather than whatever lies beneath it on the real canvas.
        super.draw(bitmapCanvas);

        switch (arrowSide){
            case LEFT:
                drawLeft(bitmapCanvas);
                drawRightUp(bitmapCanvas);
                drawRightDown(bitmapCanvas);
                break;
            case RIGHT:
                drawLeftUp(bitmapCanvas);
                drawLeftDown(bitmapCanvas);
                drawRight(bitmapCanvas);
                break;
            case NOARROW:
                drawLeftUp(bitmapCanvas);
                drawLeftDown(bitmapCanvas);
                drawRightUp(bitmapCanvas);
                drawRightDown(bitmapCanvas);
                // Drawn after the cut-outs with a normal paint, so the outline sits over the
                // freshly rounded edges.
                if(strokeColor!=0){
                    Paint paint=new Paint();
                    paint.setColor(strokeColor);
                    paint.setAntiAlias(false);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    noArrowStroke(bitmapCanvas,paint,strokeWidth);
                }
                break;
        }



        canvas.drawBitmap(bitmap, 0, 0, null);
        // The bitmap is only needed for this frame, so its memory is released at once.
        bitmap.recycle();
    }

    /**
     * Erases a 20-pixel strip along the right edge except for a wedge between y 45 and y 75 that
     * reaches the edge near y 60, giving a right-pointing arrow. The two rounded corners are set
     * 20 pixels in from the edge. These offsets are fixed pixels with no density scaling.
     */
    private void drawRight(Canvas canvas){
        Path path=new Path();
        // 右上角
        path.moveTo(viewWidth, 56);
        path.lineTo(viewWidth,0);
        path.lineTo(viewWidth-20-roundWidth,0);
        // With roundWidth 10, the oval spans x from viewWidth-40 to viewWidth-20, and the arc runs
        // from its top point to its right point at (viewWidth-20, roundHeight).
        path.arcTo(new RectF(viewWidth-roundWidth*2-20,0,viewWidth-20,roundHeight*2), -90, 90);
        // 箭头
        path.lineTo(viewWidth-20,45);
        path.lineTo(viewWidth,56);

        path.lineTo(viewWidth,64);

        path.lineTo(viewWidth ,viewHeight);
        // 右下角
        path.lineTo(viewWidth-20-roundWidth,viewHeight);

        path.arcTo(new RectF(viewWidth-roundWidth*2-20,viewHeight-roundHeight*2,viewWidth-20,viewHeight),
                90, -90);
        path.lineTo(viewWidth-20,75);

        path.lineTo(viewWidth,60);

        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Mirror of drawRight for the left edge, but built as two subpaths, one above the arrow and
     * one below it.
     */
    private void drawLeft(Canvas canvas){
        Path path=new Path();
        // 左上角
        path.moveTo(0, 0);
        path.lineTo(roundWidth+20,0);
        path.arcTo(new RectF(20,0,roundWidth*2+20,roundHeight*2), -90, -90);

        path.lineTo(20,45);
        path.lineTo(0,56);
        path.lineTo(0,0 );

        // Starts the lower subpath at y 64, while its closing edge returns from the arrow at y 60.
        path.moveTo(0,64);

        path.lineTo(0 ,viewHeight);
        // 左下角

        path.arcTo(new RectF(20,viewHeight-roundHeight*2,20+roundWidth*2,viewHeight),
                90, 90);

        path.lineTo(20,75);
        path.lineTo(0,60);

        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Erases the region between the top-left corner and a quarter arc, leaving the rounded corner.
     * With both radii at 10, the oval spans 0 to 20, and the arc goes from (10,0) to (0,10) before
     * close returns to the start.
     */
    private void drawLeftUp(Canvas canvas){
        Path path=new Path();
        path.moveTo(0, roundHeight);
        path.lineTo(0,0);
        path.lineTo(roundWidth,0);
        path.arcTo(new RectF(0,0,roundWidth*2,roundHeight*2),
                -90, -90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawLeftDown(Canvas canvas){
        Path path=new Path();

        path.moveTo(0,viewHeight-roundHeight);
        path.lineTo(0 ,viewHeight);
        // 左下角
        path.lineTo(roundWidth,viewHeight);
        path.arcTo(new RectF(0,viewHeight-roundHeight*2,0+roundWidth*2,viewHeight),
                90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawRightDown(Canvas canvas) {
        Path path=new Path();

        // Same corner cut as drawLeftUp, placed in the bottom-right with the arc sweeping from 0
        // to 90 degrees.
        path.moveTo(viewWidth-roundWidth ,viewHeight);
        path.lineTo(viewWidth,viewHeight);
        path.lineTo(viewWidth,viewHeight-roundHeight);
        path.arcTo(new RectF(viewWidth-roundWidth*2,viewHeight-roundHeight*2,viewWidth,viewHeight),
                0,90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawRightUp(Canvas canvas){
        Path path=new Path();

        path.moveTo(viewWidth, roundHeight);
        path.lineTo(viewWidth, 0);
        path.lineTo(viewWidth - roundWidth, 0);
        path.arcTo(new RectF(viewWidth - roundWidth * 2, 0, viewWidth,
                        0 + roundHeight * 2), -90,
                90);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * This does not trigger a redraw, so the value takes effect on the next draw. Values other
     * than 0, 1 or 2 match no case, and no cutting is done.
     */
    public void setArrowSide(int arrowSide) {
        this.arrowSide = arrowSide;
    }

    private void noArrowStroke(Canvas canvas,Paint paint,int strokeWidth){
        // Half the stroke width, rounded down by integer division, so a width of 3 insets by 1.
        // This keeps the outer half of the stroke inside the bitmap.
        int incomeWidth=strokeWidth/2;
        // The sweeps of -180, -90, 0 and 90 degrees trace the top-left, top-right, bottom-right
        // and bottom-left corner arcs in turn, joined by straight edges.
        canvas.drawArc(new RectF(0+incomeWidth, 0+incomeWidth, roundWidth*2+incomeWidth,
                roundHeight*2+incomeWidth), -180, 90, false, paint);
        canvas.drawLine(roundWidth, incomeWidth, viewWidth - roundWidth, incomeWidth, paint);
        canvas.drawArc(new RectF(viewWidth - roundWidth * 2-incomeWidth, 0+incomeWidth, viewWidth-incomeWidth,
                roundHeight * 2+incomeWidth), -90,
                90, false, paint);
        canvas.drawLine(viewWidth-incomeWidth , roundHeight, viewWidth-incomeWidth, viewHeight-roundHeight, paint);
        canvas.drawArc(new RectF(viewWidth - roundWidth * 2-incomeWidth, viewHeight-roundHeight * 2-incomeWidth, viewWidth-incomeWidth,
                viewHeight-incomeWidth),0,
                90, false, paint);
        canvas.drawLine(roundWidth, viewHeight-incomeWidth, viewWidth - roundWidth , viewHeight-incomeWidth,
                paint);
        canvas.drawArc(new RectF(0 + incomeWidth,viewHeight-roundHeight * 2 - incomeWidth, roundWidth * 2 + incomeWidth,
                viewHeight- incomeWidth),90,
                90, false, paint);
        canvas.drawLine(incomeWidth, viewHeight-roundHeight, incomeWidth,roundHeight, paint);

    }
}
