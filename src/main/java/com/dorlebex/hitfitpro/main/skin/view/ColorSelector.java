/*
 * Draws a palette of color cells in 12 columns and 10 rows, with a vertical alpha slider in a
 * strip of indicatorWidth dp on the right, and reports each pick to OnColorSelectListener.
 * onMeasure sets gridWidth and gridHeight. onDraw places the cells from those sizes and rebuilds
 * sliderRect, then sets drawn. Touches are ignored until that first draw, because handleTouch
 * reads sliderRect. A press on the palette picks a cell through selectCell, and a press or drag on
 * the slider changes alpha through handleTouch. Both send the listener the selected color mixed
 * toward white by alpha, not a color with an alpha channel.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.ColorUtils;

/**
 * 颜色选择器
 */
public class ColorSelector extends View {
    /**
     * One Paint is reused for every shape in onDraw, which changes its color, style, stroke, text
     * size and shader as it goes, so each step sets the values it needs first.
     */
    public Paint paint;
    /**
     * 颜色列表
     */
    public String[] colors = {"", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""};

    //透明度滑条区域
    public RectF sliderRect;

    //右侧透明度区域的宽度(dp)
    public int indicatorWidth = 58;
    //所选择的颜色
    public String selectedColor = "";
    /**
     * 透明度,最低为0，最高为255
     */
    public int alpha = 255;
    //触摸的时候，记录触摸的位置
    public float touchX, touchY;

    //按下时是否落在颜色格子区域
    public boolean inPalette;

    /**
     * Kept so dp() can read the display density while drawing and measuring.
     */
    public Context context;


    /**
     * Receives a "#rrggbb" string from blendColor each time a cell is picked or the slider moves.
     */
    public interface OnColorSelectListener {
        void onColorSelected(String color);
    }

    /**
     * May stay null; selectCell and handleTouch both check it before calling.
     */
    public OnColorSelectListener callback;

    public void setOnSelectCallBack(OnColorSelectListener callback) {
        this.callback = callback;
    }

    public ColorSelector(Context context) {
        super(context);
        init(context);
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest one: at density 2.75, 58dp is 159.5,
     * plus 0.5 gives 160.
     */
    public static int dp(Context context, float value) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }

    /**
     * Mixes each channel toward white by alpha/255 rather than writing an alpha byte, and
     * truncates each channel to an int. Alpha 255 keeps the color's channels, and alpha 0 gives
     * "#ffffff" whatever the input.
     */
    public final String blendColor(String color, int alpha) {
        float persent = alpha / 255f;
        int[] rgb = ColorUtils.parseColorToRgb(color);
        int r = (int) (persent * rgb[0] + 255f * (1 - persent));
        int g = (int) (persent * rgb[1] + 255f * (1 - persent));
        int b = (int) (persent * rgb[2] + 255f * (1 - persent));
        return "#" + padHex(Integer.toHexString(r)) +
                padHex(Integer.toHexString(g)) +
                padHex(Integer.toHexString(b));
    }

    /**
     * Channel values below 16 give a single hex digit, so "a" becomes "0a" and the result keeps
     * two digits per channel.
     */
    public String padHex(String hex) {
        if (hex.length() < 2) {
            return "0" + hex;
        }
        return hex;
    }

    /**
     * Turns touchX and touchY into a cell index, row * 12 + column. With gridWidth 600 and
     * gridHeight 500, each step is 50, so a touch at (130, 260) gives column 2, row 5, index 62.
     * The view redraws even when nothing is picked, so the selection frame follows selectedColor.
     */
    public final void selectCell() {
        if (inPalette) {
            float stepX = gridWidth / 12;
            float stepY = gridHeight / 10;
            int posX = (int) (touchX / stepX);
            int posY = (int) (touchY / stepY);
            int index = posY * 12 + posX;
            // Guards against an index past the end of colors, for example from a touch on the
            // bottom edge of the grid.
            if (index < colors.length) {
                selectedColor = colors[index];
                if (callback != null) {
                    callback.onColorSelected(blendColor(selectedColor, alpha));
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A press decides here, before the parent may intercept, whether this gesture is on the
        // palette or on the slider.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            inPalette = event.getX() < gridWidth;
        }
        // During a slider gesture the parent may not intercept, so a scrolling parent cannot take
        // the vertical drag. A palette gesture leaves the parent free to scroll.
        if (!inPalette) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * All three constructors run this, so paint and context exist before the first measure or
     * draw.
     */
    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public ColorSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * 宽度
     */
    public float width;

    /**
     * 高度
     */
    public float height;
    /**
     * 颜色格子区域的宽高
     */
    public float gridWidth, gridHeight;

    /**
     * Uses the measured width, takes away the slider strip, and sets the height to gridWidth * 10
     * / 12 so that each cell is square. The height spec is ignored. For example, with width 1080
     * at density 3 the strip is 174, gridWidth is 906 and the height is 755.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        gridWidth = width - dp(context, indicatorWidth);
        gridHeight = gridWidth / 12 * 10;
        height = gridHeight;
        setMeasuredDimension((int) width, (int) height);
    }

    //是否已完成绘制，绘制前不处理触摸
    public boolean drawn = false;

    /**
     * Returns true so the view gets the rest of each gesture. A press first sets inPalette from x,
     * then lets handleTouch change alpha if the press is on the slider. It selects a cell only for
     * a press inside the grid. A move falls through to the empty ACTION_UP case, so dragging
     * changes only alpha, and the palette reacts only to the press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawn) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < gridWidth) {
                    inPalette = true;
                } else {
                    inPalette = false;
                }
                handleTouch(event);
                // Presses right of the grid or below it change no cell; they can only have moved
                // the slider above.
                if (event.getY() > gridHeight || event.getX() > gridWidth) {
                    break;
                }
                touchX = event.getX();
                touchY = event.getY();
                selectCell();
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouch(event);
            case MotionEvent.ACTION_UP:
        }
        return true;
    }

    /**
     * Does nothing during a palette gesture. Otherwise it clamps y to sliderRect and maps it
     * linearly, top to 255 and bottom to 0, so the midpoint gives 0.5 * 255 = 127.5, truncated to
     * 127. It then reports the current selection blended with the new alpha.
     */
    public final void handleTouch(MotionEvent event) {
        if (inPalette) {
            return;
        }
        touchY = event.getY();
        if (touchY < sliderRect.top) {
            touchY = sliderRect.top;
        }
        if (touchY > sliderRect.bottom) {
            touchY = sliderRect.bottom;
        }
        alpha = (int) ((sliderRect.bottom - touchY) / sliderRect.height() * 255);
        if (callback != null) {
            callback.onColorSelected(blendColor(selectedColor, alpha));
        }
        invalidate();
    }

    /**
     * Paints in layers, each over the last: the background, the cells, the selection frame, a
     * checkerboard for the slider, the alpha readout, the alpha gradient over the checkerboard,
     * and the thumb.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#FEFFFE"));
        canvas.drawRect(new RectF(0, 0, width, height), paint);

        //单个颜色格子
        RectF rectF = new RectF();

        boolean needUnderline = false;
        RectF underlineRect = new RectF();

        //绘制颜色区域
        for (int i = 0; i < colors.length; i++) {
            // Cell i sits at column i % 12 and row i / 12, so i = 25 is column 1, row 2.
            rectF.left = (gridWidth / 12) * (i % 12);
            rectF.right = (gridWidth / 12) * ((i % 12) + 1);
            rectF.top = (gridHeight / 10) * (i / 12);
            rectF.bottom = (gridHeight / 10) * ((i / 12) + 1);
            paint.setColor(Color.parseColor(colors[i]));
            canvas.drawRect(rectF, paint);

            //判断选择的颜色的位置
            if (colors[i].equals(selectedColor)) {
                needUnderline = true;
                underlineRect.top = rectF.top - dp(context, 1.8f);
                underlineRect.left = rectF.left - dp(context, 1.8f);
                underlineRect.right = rectF.right + dp(context, 1.8f);
                underlineRect.bottom = rectF.bottom + dp(context, 1.8f);
            }
        }

        //绘制选中的颜色选框
        if (needUnderline) {
            // The frame is drawn as a 3dp outline; the style goes back to FILL right after, so the
            // later rectangles are filled.
            paint.setColor(Color.parseColor(""));
            paint.setStrokeWidth(dp(context, 3f));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(underlineRect, paint);
        }
        //恢复填充
        paint.setStyle(Paint.Style.FILL);

        //滑条底部位置
        float endY = height - dp(context, 40);
        //滑条右边界
        float endX = width - (dp(context, indicatorWidth) - dp(context, 8 * 3)) / 2;
        //滑条左边界
        float startX = endX - dp(context, 8 * 3);
        //滑条可容纳的格子行数
        int rows = (int) ((endY - dp(context, 8 + 8)) / dp(context, 8));
        //滑条顶部位置
        float startY = endY - dp(context, 8) * rows;
        // Rebuilt on every draw and read by handleTouch. At density 3 with width 1080 and height
        // 755: endY = 635, rows = (635 - 48) / 24 = 24, startY = 59, endX = 1080 - 51 = 1029 and
        // startX = 957, which gives a 24dp-wide strip centered in the indicator column.
        sliderRect = new RectF(startX, startY, endX, endY);

        RectF sliderSegment = new RectF();
        // Fills the slider with 8dp squares, three per row, alternating by i % 2. Because each row
        // has an odd count, the next row starts on the other color, which forms a checkerboard.
        for (int i = 0; i < rows * 3; i++) {
            if (i % 2 == 0) {
                paint.setColor(Color.parseColor(""));
            } else {
                paint.setColor(Color.parseColor(""));
            }
            int y = i / 3;
            sliderSegment.top = startY + y * dp(context, 8);
            sliderSegment.bottom = startY + (y + 1) * dp(context, 8);
            int x = i % 3;
            sliderSegment.left = startX + x * dp(context, 8);
            sliderSegment.right = startX + (x + 1) * dp(context, 8);
            canvas.drawRect(sliderSegment, paint);
        }

        // 绘制透明度数值背景
        RectF alphaIndicatorBg = new RectF();
        // The alpha readout box is 25dp tall, 8dp above the bottom edge, and inset 8dp inside the
        // indicator column.
        alphaIndicatorBg.top = height - dp(context, 8) - dp(context, 25);
        alphaIndicatorBg.bottom = alphaIndicatorBg.top + dp(context, 25);
        alphaIndicatorBg.left = width - dp(context, indicatorWidth) + dp(context, 8);
        alphaIndicatorBg.right = width - dp(context, 8);
        paint.setColor(Color.parseColor(""));
        canvas.drawRect(alphaIndicatorBg, paint);

        // 绘制透明度数值
        String alphaStr = String.valueOf(alpha * 100 / 255);
        // Shows alpha as a whole percentage, alpha * 100 / 255, so 255 shows 100 and 128 shows 50.
        // The text is centered in the box from its measured bounds.
        Rect bounds = new Rect();
        paint.setColor(Color.parseColor(""));
        paint.setTextSize(dp(context, 13));
        paint.getTextBounds(alphaStr, 0, alphaStr.length(), bounds);
        canvas.drawText(alphaStr, alphaIndicatorBg.left + (alphaIndicatorBg.width() - bounds.width()) / 2,
                alphaIndicatorBg.bottom - (alphaIndicatorBg.height() - bounds.height()) / 2, paint);

        // slider
        int[] alphaColorList = new int[] {
                Color.argb(0xFF, ColorUtils.parseColorToRgb(selectedColor)[0],
                        ColorUtils.parseColorToRgb(selectedColor)[1], ColorUtils.parseColorToRgb(selectedColor)[2]),
                Color.argb(0xFF / 2, ColorUtils.parseColorToRgb(selectedColor)[0],
                        ColorUtils.parseColorToRgb(selectedColor)[1], ColorUtils.parseColorToRgb(selectedColor)[2]),
                Color.argb(0, ColorUtils.parseColorToRgb(selectedColor)[0],
                        ColorUtils.parseColorToRgb(selectedColor)[1], ColorUtils.parseColorToRgb(selectedColor)[2]),
        };
        // The gradient runs from opaque at startY to transparent at endY over the checkerboard.
        // This matches handleTouch, where the top of the slider means alpha 255.
        LinearGradient alphaGradient = new LinearGradient(startX, startY, startX, endY, alphaColorList, null, Shader.TileMode.CLAMP);
        paint.setShader(alphaGradient);
        canvas.drawRect(sliderRect, paint);
        paint.setShader(null);

        // 绘制slider滑块
        float sliderY = endY - dp(context, 8);
        RectF sliderRectIndicator = new RectF();
        // The thumb moves between sliderRect.top at alpha 255 and endY - 8dp at alpha 0, so its
        // 8dp height never crosses endY.
        sliderRectIndicator.top = sliderY - (sliderY - sliderRect.top) * (((float) alpha) / 255);
        sliderRectIndicator.bottom = sliderRectIndicator.top + dp(context, 8);
        sliderRectIndicator.left = width - dp(context, indicatorWidth) + dp(context, 9);
        sliderRectIndicator.right = width - dp(context, 9);
        paint.setColor(Color.parseColor(""));
        canvas.drawRect(sliderRectIndicator, paint);
        // From here on onTouchEvent handles input, since sliderRect now exists.
        drawn = true;
    }

    /**
     * 设置初始颜色，长度超过7时按#AARRGGBB解析透明度
     */
    public void setIndexColor(String color) {
        // Null is ignored. A string longer than 7 characters is read as "#AARRGGBB": the two
        // digits after '#' become alpha, so "#80FF0000" gives 128, and the rest becomes the color
        // part. A shorter string resets alpha to 255. Only a redraw follows; the listener is not
        // called.
        if (color != null) {
            if (color.length() > 7) {
                alpha = Integer.valueOf(color.substring(1, 3), 16);
                selectedColor = "" + color.substring(3);
            } else {
                alpha = 255;
                selectedColor = color;
            }
            invalidate();
        }
    }
}
