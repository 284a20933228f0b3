/*
 * Draws a white shape whose top edge is a quadratic curve from the middle of the left edge,
 * bulging toward the top, to the middle of the right edge, with straight sides down to the bottom
 * corners. Before it, the same curve is drawn alone with a black stroke and a shadow layer, giving
 * a shadow along the top. All points are recomputed from the canvas size in each onDraw, so the
 * shape follows the view's size.
 */
package com.example.exhibition;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

public class DrawView extends View {
    private Path path;
    private Point startPoint;//这个是上方闭合曲线的起始点
    private Point assistPoint;//这个是上方曲线的辅助点（靠它控制曲线形状）
    private Point endPoint;//这个是上方曲线的结束点
    private Point bottom_first_point;//下面的第一个点
    private Point bottom_second_point;//下面的第二个点
    private Paint paint;
    private Path path_shadow;
    private Paint paint_shadow;

    public DrawView(Context context){
        super(context);
        path = new Path();
        path_shadow = new Path();
        paint = new Paint();
        paint.setStrokeWidth(35);
        paint_shadow = new Paint();

        /*阴影效果*/
        paint_shadow.setColor(Color.BLACK);
        paint_shadow.setAntiAlias(true);
        paint_shadow.setStyle(Paint.Style.STROKE);//一定要改成stroke
        // Shadow blur radius 40 px, offset 4 px right and 4 px down.
        paint_shadow.setShadowLayer(40,4, 4,Color.BLACK);

        /*白色粗线条*/
        paint.setAntiAlias(true);
        paint.setStrokeWidth(35);
        paint.setColor(Color.WHITE);
        // FILL_AND_STROKE with width 35 also paints half the stroke, 17.5 px, outside the path.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //定义点的坐标
        startPoint = new Point(0, canvas.getHeight() * 5/10);
        endPoint = new Point(canvas.getWidth(), canvas.getHeight() * 5/10);
        bottom_first_point = new Point(0, canvas.getHeight());
        bottom_second_point = new Point(canvas.getWidth(), canvas.getHeight());
        assistPoint = new Point((canvas.getWidth() / 2), (canvas.getHeight() / 6));

        /*阴影效果*/
        path_shadow.reset();
        path_shadow.moveTo(startPoint.x, startPoint.y);
        path_shadow.quadTo(assistPoint.x, assistPoint.y, endPoint.x, endPoint.y);
        // Drawn first, so the white shape drawn afterwards covers the shadow line where they
        // overlap.
        canvas.drawPath(path_shadow, paint_shadow);

        /*白色粗线条*/
        path.reset();
        path.moveTo(startPoint.x, startPoint.y);//定义起始点位置
        path.quadTo(assistPoint.x, assistPoint.y, endPoint.x, endPoint.y);//定义辅助点和终点位置，连接起来就是梯形的上方的闭合曲线
        path.lineTo(bottom_second_point.x, bottom_second_point.y);//定义下一个点的位置
        path.lineTo(bottom_first_point.x, bottom_first_point.y);//定义下一个点的位置
        path.lineTo(startPoint.x, startPoint.y);//回到起始点位置
        path.close();
        canvas.drawPath(path, paint);
    }
}
