/*
 * Chart marker that shows a face count, a warning count and a date for the highlighted point,
 * inside a white outline with a pointer arrow. The chart calls refreshContent first: it fills the
 * three text views from the list item at the point's x index and re-measures the view. draw then
 * uses the resulting width and height. getOffsetForDrawingAtPoint and draw apply the same
 * placement rules. The box hangs below the point when the point is near the top and sits above it
 * otherwise, and it is shifted left, centered or kept right of the point depending on how close
 * the point is to a side edge.
 */
package com.alridex.qb_express_staff_flutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.bean.BusinessReportMarkBean;

import java.util.List;

public class MyMarkView extends MarkerView {
    /**
     * Subtracted from the downward arrow's length, and half of it is added to the box's upward
     * gap, so the tip stops short of the point.
     */
    private static final float CIRCLE_OFFSET = 10;
    private static final float STOKE_WIDTH = 5;
    private TextView faceNum,warningFaceNum;
    /**
     * Width of the arrow base, and the gap between point and box when the box is below the point;
     * the upward tip at -30 then ends 10 below the point.
     */
    public static final int ARROW_SIZE = 40;
    private final TextView showDate;
    /**
     * Indexed by the entry's x value, so it must hold an item for every x the chart can highlight.
     */
    List<BusinessReportMarkBean> businessReportMarkBeanList;
    boolean showType;
    public MyMarkView(Context context, List<BusinessReportMarkBean> list) {
        super(context, R.layout.layout_markview);
        faceNum=findViewById(R.id.tv_face_num);
        warningFaceNum=findViewById(R.id.tv_warning_num);
        showDate=findViewById(R.id.tv_show_date);
        this.businessReportMarkBeanList=list;

    }

    /**
     * Strokes the outline path in chart coordinates, then translates the canvas to the box corner
     * and renders the inflated layout there. The save/restore pair keeps that translation from
     * shifting whatever the chart draws afterwards.
     */
    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        Paint circleStroke = new Paint();
        circleStroke.setStrokeWidth(STOKE_WIDTH);
        circleStroke.setStyle(Paint.Style.STROKE);
        circleStroke.setStrokeJoin(Paint.Join.ROUND);
        circleStroke.setStrokeCap(Paint.Cap.BUTT);
        circleStroke.setColor(getResources().getColor(R.color.white));

        View chartView = getChartView();
        float selectedPointWidth = getWidth();
        float selectedPointHeight = getHeight();

        // Computed from the same width and height as the path, so the outline and the layout land
        // in the same place.
        MPPointF offsetForDrawingAtPoint = getOffsetForDrawingAtPoint(posX, posY);

        int saveState = canvas.save();
        // Points within one box height plus arrow of the top have no room above them, so the box
        // goes below the point and its arrow rises from the top edge to y = -30.
        if (posY < selectedPointHeight + ARROW_SIZE) { // Top
            Path mMarkerCircleClipPath = new Path();
            mMarkerCircleClipPath.moveTo(0, 0);
            // Near the right edge the box sits left of the point, so the arrow is at its right
            // corner. For example, width 200 on a 1000-wide chart with posX 900 gives a box from
            // 700 to 900 with the tip at 900.
            if (posX > chartView.getWidth() - selectedPointWidth) {
                mMarkerCircleClipPath.lineTo(selectedPointWidth - ARROW_SIZE,
                        0);
                mMarkerCircleClipPath.lineTo(selectedPointWidth, -30);
                mMarkerCircleClipPath.lineTo(selectedPointWidth, 0);
            } else if (posX > selectedPointWidth / 2) {
                // The box is centered on the point, so the arrow is centered at width / 2.
                mMarkerCircleClipPath
                        .lineTo(selectedPointWidth / 2 - ARROW_SIZE / 2, 0);
                mMarkerCircleClipPath.lineTo(selectedPointWidth / 2, -30);
                mMarkerCircleClipPath.lineTo(selectedPointWidth / 2 + ARROW_SIZE
                        / 2, 0);
            } else {
                // Near the left edge the box starts at the point, so the arrow leans against its
                // left side.
                mMarkerCircleClipPath.lineTo(0, -30);
                mMarkerCircleClipPath.lineTo(ARROW_SIZE, 0);
            }
            mMarkerCircleClipPath.lineTo(selectedPointWidth, 0);
            mMarkerCircleClipPath.lineTo(selectedPointWidth, selectedPointHeight);
            mMarkerCircleClipPath.lineTo(0, selectedPointHeight);
            mMarkerCircleClipPath.lineTo(0, 0);
            // The path is built relative to the box's top-left corner; moving it by the point plus
            // the offset places it on the chart.
            mMarkerCircleClipPath.offset(posX + offsetForDrawingAtPoint.x,
                    posY + offsetForDrawingAtPoint.y);
            canvas.drawPath(mMarkerCircleClipPath, circleStroke);

        } else { // Bottom
            // Box above the point. With y = -height - 45, a tip at height + 30 lands 15 above the
            // point.
            Path mMarkerCircleClipPath = new Path();
            mMarkerCircleClipPath.moveTo(0, 0);
            mMarkerCircleClipPath.lineTo(selectedPointWidth, 0);
            mMarkerCircleClipPath.lineTo(selectedPointWidth, selectedPointHeight);
            // Same three horizontal cases as above, with the arrow on the bottom edge pointing
            // down.
            if (posX > chartView.getWidth() - selectedPointWidth) {
                mMarkerCircleClipPath.lineTo(selectedPointWidth, selectedPointHeight
                        + ARROW_SIZE - CIRCLE_OFFSET);
                mMarkerCircleClipPath.lineTo(selectedPointWidth - ARROW_SIZE,
                        selectedPointHeight);
                mMarkerCircleClipPath.lineTo(0, selectedPointHeight);
            } else if (posX > selectedPointWidth / 2) {
                mMarkerCircleClipPath.lineTo(selectedPointWidth / 2 + ARROW_SIZE / 2,
                        selectedPointHeight); // right side
                mMarkerCircleClipPath.lineTo(selectedPointWidth / 2, selectedPointHeight
                        + ARROW_SIZE - CIRCLE_OFFSET); // tip
                mMarkerCircleClipPath.lineTo(selectedPointWidth / 2 - ARROW_SIZE / 2,
                        selectedPointHeight); // left side
                mMarkerCircleClipPath.lineTo(0, selectedPointHeight);
            } else {
                mMarkerCircleClipPath.lineTo(ARROW_SIZE, selectedPointHeight);
                mMarkerCircleClipPath.lineTo(0, selectedPointHeight
                        + ARROW_SIZE - CIRCLE_OFFSET);
                mMarkerCircleClipPath.lineTo(0, selectedPointHeight);
            }
            mMarkerCircleClipPath.lineTo(0, 0);
            mMarkerCircleClipPath.offset(posX + offsetForDrawingAtPoint.x,
                    posY + offsetForDrawingAtPoint.y);
            canvas.drawPath(mMarkerCircleClipPath, circleStroke);
        }
        // The layout was placed at (0, 0) in refreshContent, so translating to the box corner
        // draws it inside the outline.
        canvas.translate(posX + offsetForDrawingAtPoint.x, posY
                + offsetForDrawingAtPoint.y);
        draw(canvas);
        canvas.restoreToCount(saveState);
    }

    /**
     * Returns the box's top-left relative to the point: y is vertical, x horizontal.
     */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // Updates the object returned by getOffset in place and returns that same object.
        MPPointF offset = getOffset();
        View chartView = getChartView();
        float width = getWidth();
        float height = getHeight();

        // The box goes 40 below the point when the point is within height + 40 of the top.
        if (posY <= height + ARROW_SIZE) {
            offset.y = ARROW_SIZE;
        } else {
            offset.y = -height - ARROW_SIZE - CIRCLE_OFFSET / 2;
        }

        // Shifts left by the whole width near the right edge, by half to center the box, or not at
        // all near the left edge, matching the arrow positions in draw. For example, width 200 and
        // posX 150 give offset -100 and a box from 50 to 250.
        if (posX > chartView.getWidth() - width) {
            offset.x = -width;
        } else if (posX > width / 2) {
            offset.x = -width / 2;
        } else {
            offset.x = 0;
        }

        return offset;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry's x is truncated to a list index, so the chart's x values are expected to run
        // 0, 1, 2 and so on, matching list positions.
        int x = ((int) e.getX());
        faceNum.setText(businessReportMarkBeanList.get(x).getFaceNum());
        warningFaceNum.setText(businessReportMarkBeanList.get(x).getWarningFaceNum());
        showDate.setText(businessReportMarkBeanList.get(x).getShowDate());
        /**
         * 测量View的宽/高
         */
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Unspecified specs let the layout take its natural size for the new text, so getWidth and
        // getHeight in draw and in the offset reflect the current content.
        measure(w, h);
        /**
         * 指定View的布局
         */
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

    }
    public void showType(boolean type){
        showType=type;
    }
}
