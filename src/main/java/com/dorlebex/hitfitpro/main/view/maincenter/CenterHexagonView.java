/*
 * Draws a hexagon outline with a translucent fill that rises from the bottom vertex in proportion
 * to percent. onLayout stores the centre, and onDraw moves the canvas origin there. drawHexagon
 * then computes six vertices on a circle whose radius is half the width, stores them in the shared
 * vertices list and strokes them. drawProgressFill reads that list, so it must run after
 * drawHexagon in the same pass, and the outline is stroked a second time so it sits over the fill.
 * setColors rebuilds both paints and redraws, while setPercent only stores the value.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.main.view.common.BaseView;

import app.core.base.main.decoration.shape.model.VertexPoint;

import java.util.ArrayList;
import java.util.List;

public class CenterHexagonView extends BaseView {

    public Paint outlinePaint;
    public Paint fillPaint;
    public int viewWidth;
    public int viewHeight;
    public int centerX; // 中心坐标
    public int centerY; // 中心坐标
    public int sideCount = 6; // 边数
    public float percent = 0.88f; // 填充进度

    public List<VertexPoint> vertices = new ArrayList<>(); // 各顶点坐标

    public float angleStep; // 每个角之间的幅度
    public int fillColor = 0;
    public int strokeColor = 0;

    public CenterHexagonView(Context context) {
        super(context);
        initOutlinePaint();
        initFillPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(centerX, centerY); // 设置初始点为画布中心点
        drawHexagon(canvas);
        drawProgressFill(canvas);
        // The second outline pass paints the stroke over the fill's edges.
        drawHexagon(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        centerX = viewWidth / 2; // 宽度的一半
        centerY = viewHeight / 2; // 高度的一半
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public final void drawHexagon(Canvas canvas) {
        vertices.clear();
        Path path = new Path();
        angleStep = (float) (Math.PI * 2 / sideCount); // 相邻顶点之间的弧度
        path.reset();

        // With a 60° step and y growing downward, index 0 is lower right (0.866r, 0.5r), 1 is
        // upper right, and 2 is the top (0, −r). Index 3 is upper left, 4 is lower left, and 5 is
        // the bottom (0, r).
        for (int i = 1; i <= 6; i++) {
            float y = (float) (centerX * Math.cos(angleStep * i));
            float x = (float) (centerX * Math.sin(angleStep * i));
            VertexPoint vertexPoint = new VertexPoint(x, y);
            vertices.add(vertexPoint);
            if (i == 1) { // 定义起始点
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, outlinePaint);
    }

    /**
     * 填充色
     */
    public final void drawProgressFill(Canvas canvas) {
        Path fillPath = new Path();
        // Percent picks one of four shapes. A value of 0 or below matches no branch and leaves the
        // hexagon unfilled, while 1 or more fills the whole polygon.
        if (percent <= 0.25f && percent > 0) { // 进度不超过0.25：三角形
            VertexPoint point1 = vertices.get(sideCount - 1);
            // The triangle widens at the hexagon's edge slope, so its half-width is height × √3,
            // written as √(4h² − h²). With width 2r and percent 0.25, height is 0.5r, and the
            // upper corners land exactly on vertices 0 and 4.
            float height = 1 * viewWidth * percent;
            float width = (float) Math.sqrt((2 * height) * (2 * height) - height * height);

            fillPath.moveTo(point1.getX(), point1.getY()); // 最后一个点。
            // 先向左，再向右
            fillPath.lineTo(point1.getX() - width, point1.getY() - height);
            fillPath.lineTo(point1.getX() + width, point1.getY() - height);
            fillPath.close();
            canvas.drawPath(fillPath, fillPaint);

        } else if (percent > 0.25f && percent <= 0.75f) { // 进度在0.25到0.75之间
            VertexPoint point1 = vertices.get(sideCount - 1);
            VertexPoint point2 = vertices.get(sideCount - 2);
            VertexPoint point3 = vertices.get(0);
            // Between the side vertices the hexagon's sides are vertical, so the fill is cut by a
            // horizontal line at y = r − height. Percent 0.5 gives height r, cutting at the
            // centre, and 0.75 gives 1.5r, level with vertices 1 and 3.
            float height = 1 * viewWidth * percent;
            fillPath.moveTo(point1.getX(), point1.getY());
            fillPath.lineTo(point2.getX(), point2.getY());
            fillPath.lineTo(point2.getX(), point1.getY() - height); // 按照比例上升的点
            fillPath.lineTo(point3.getX(), point1.getY() - height); // 按照比例上升的点
            fillPath.lineTo(point3.getX(), point3.getY());
            fillPath.close();
            canvas.drawPath(fillPath, fillPaint);

        } else if (percent > 0.75f && percent < 1) {
            VertexPoint point1 = vertices.get(sideCount - 1);
            fillPath.moveTo(point1.getX(), point1.getY()); // 最后一个点。
            fillPath.lineTo(vertices.get(0).getX(), vertices.get(0).getY());
            fillPath.lineTo(vertices.get(1).getX(), vertices.get(1).getY());

            // The part left empty is a triangle under the top vertex whose height is width × (1 −
            // percent). At 0.9 with width 2r it is 0.2r tall and about 0.35r half-wide, and it
            // shrinks to nothing as percent nears 1.
            float height = viewWidth - 1 * viewWidth * percent;
            float width = (float) Math.sqrt((2 * height) * (2 * height) - height * height);
            // 先向右，再向左
            fillPath.lineTo(vertices.get(2).getX() + width, vertices.get(2).getY() + height);
            fillPath.lineTo(vertices.get(2).getX() - width, vertices.get(2).getY() + height);

            fillPath.lineTo(vertices.get(3).getX(), vertices.get(3).getY());
            fillPath.lineTo(vertices.get(4).getX(), vertices.get(4).getY());
            // 闭合
            fillPath.close();
            canvas.drawPath(fillPath, fillPaint);
        } else if (percent >= 1) { // 进度不小于1
            // 绘制多边形
            for (int i = 0; i < sideCount; i++) {
                if (i == 0) {
                    fillPath.moveTo(vertices.get(i).getX(), vertices.get(i).getY());
                } else {
                    fillPath.lineTo(vertices.get(i).getX(), vertices.get(i).getY());
                }
            }
            fillPath.close();
            canvas.drawPath(fillPath, fillPaint);
        }
    }

    public final void initOutlinePaint() {
        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(dpToPx(2));
        outlinePaint.setColor(strokeColor);
    }

    public final void initFillPaint() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        // Alpha 125 replaces the alpha of fillColor, so any colour passed to setColors is drawn
        // about half transparent.
        fillPaint.setAlpha(125);
    }

    public void setColors(int strokeColor, int fillColor) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        initFillPaint();
        initOutlinePaint();
        invalidate();
    }

    /**
     * This only stores the value; the new level appears on the next draw, for example after
     * setColors calls invalidate.
     */
    public void setPercent(float percent) {
        this.percent = percent;
    }

    public CenterHexagonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOutlinePaint();
        initFillPaint();
    }

    public CenterHexagonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOutlinePaint();
        initFillPaint();
    }
}
