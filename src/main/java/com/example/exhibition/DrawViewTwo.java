/*
 * Draws a blue frame on the view's edges with thicker blue marks at each corner. A 15 px stroke
 * traces the outline, and eight 35 px strokes start at the corners and run one sixteenth of the
 * width or height along each edge, two per corner. The points are recomputed from the canvas size
 * on every onDraw, and one Path is reset and reused for every stroke.
 */
package com.example.exhibition;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

public class DrawViewTwo extends View {
    /**
     * point5 to point12 are the far ends of the corner marks, two per corner, in the order
     * top-left, top-right, bottom-right, bottom-left.
     */
    private Point point1;//左上角
    private Point point2;//右上角
    private Point point3;
    private Point point4;
    private Point point5;
    private Point point6;
    private Point point7;
    private Point point8;
    private Point point9;
    private Point point10;
    private Point point11;
    private Point point12;
    private Paint paint;
    private Path path;

    private Paint paint2;//直线条画笔2

    public DrawViewTwo(Context context){
        super(context);
        paint = new Paint();
        path = new Path();
        paint2 = new Paint();

        paint.setAntiAlias(true);
        // Strokes are centred on the path, so along the view's edges half of each width falls
        // outside the canvas: 7.5 px of the frame and 17.5 px of the marks show.
        paint.setStyle(Paint.Style.STROKE);//一定要改成stroke
        paint.setStrokeWidth(15);
        paint.setColor(Color.BLUE);//大背景的边框
        paint2.setAntiAlias(true);//四个角的短线条
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(35);
        paint2.setColor(Color.BLUE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //定义点的坐标
        point1 = new Point(0, 0);
        point2 = new Point(canvas.getWidth(), 0);
        point3 = new Point(canvas.getWidth(), canvas.getHeight());
        point4 = new Point(0, canvas.getHeight());
        point5 = new Point(canvas.getWidth() / 16, 0);
        point6 = new Point(0, canvas.getHeight() / 16);
        // Multiplying before dividing keeps 15/16 from truncating to 0 in integer math: on a 320 x
        // 480 canvas point5 is (20,0), point7 is (300,0) and point9 is (320,450).
        point7 = new Point(canvas.getWidth() * 15 / 16, 0);
        point8 = new Point(canvas.getWidth(), canvas.getHeight() / 16);
        point9 = new Point(canvas.getWidth(), canvas.getHeight() * 15 / 16);
        point10 = new Point(canvas.getWidth() * 15 / 16, canvas.getHeight());
        point11 = new Point(canvas.getWidth() / 16, canvas.getHeight());
        point12 = new Point(0, canvas.getHeight() * 15 / 16);

        /*外边框*/
        path.reset();
        path.moveTo(point1.x, point1.y);//定义起始点位置
        path.lineTo(point2.x, point2.y);//定义下一个点的位置
        path.lineTo(point3.x, point3.y);//定义下一个点的位置
        path.lineTo(point4.x, point4.y);//定义下一个点的位置
        // close() adds the fourth side back to point1.
        path.close();
        canvas.drawPath(path, paint);

        /*四个角的短线条*/
        path.reset();
        path.moveTo(point1.x, point1.y);
        path.lineTo(point5.x, point5.y);
        canvas.drawPath(path, paint2);
        path.reset();
        path.moveTo(point1.x, point1.y);
        path.lineTo(point6.x, point6.y);
        canvas.drawPath(path, paint2);
        path.reset();
        path.moveTo(point2.x, point2.y);
        path.lineTo(point7.x, point7.y);
        canvas.drawPath(path, paint2);
        path.reset();
        path.moveTo(point2.x, point2.y);
        path.lineTo(point8.x, point8.y);
        canvas.drawPath(path, paint2);
        path.reset();
        path.moveTo(point3.x, point3.y);
        path.lineTo(point9.x, point9.y);
        canvas.drawPath(path, paint2);
        path.reset();
        path.moveTo(point3.x, point3.y);
        path.lineTo(point10.x, point10.y);
        canvas.drawPath(path, paint2);
        path.reset();
        path.moveTo(point4.x, point4.y);
        path.lineTo(point11.x, point11.y);
        canvas.drawPath(path, paint2);
        path.reset();
        path.moveTo(point4.x, point4.y);
        path.lineTo(point12.x, point12.y);
        canvas.drawPath(path, paint2);
        canvas.save();
        canvas.restore();
    }
}
