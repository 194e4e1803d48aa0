/*
 * Draws the barcode scanner's viewfinder: a mask outside the framing rectangle, then either the
 * captured result bitmap or a pulsing laser line with candidate result points. Points arrive in
 * preview coordinates and are scaled into the frame. The two point lists are used as a double
 * buffer, so each point appears once at full opacity, then once faded on the next frame, and then
 * goes away. While no result is shown, each draw posts a delayed invalidation of the frame area to
 * keep the animation running.
 */
package com.eltelin.scanner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.List;

public class ScannerViewfinderView extends ViewfinderView {

    /**
     * NaN marks the radius as not yet computed. It is set on the first draw to 5 dp in pixels, for
     * example 10 px at density 2.
     */
    private float resultPointRadius = Float.NaN;

    public ScannerViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (Float.isNaN(this.resultPointRadius))
            this.resultPointRadius = getResources().getDisplayMetrics().density * 5;
        // refreshSizes sets both framing rectangles; until the camera preview has a size they stay
        // null and nothing is drawn.
        refreshSizes();
        if (this.framingRect == null || this.previewFramingRect == null) {
            return;
        }
        Rect frame = this.framingRect;
        Rect previewFrame = this.previewFramingRect;
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        this.paint.setColor(this.resultBitmap != null ? this.resultColor : this.maskColor);
        // The four strips cover the whole canvas except the frame: one above the frame, one to its
        // left, one to its right and one below it.
        canvas.drawRect(0, 0, width, frame.top, this.paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, this.paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, this.paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, this.paint);

        if (this.resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            this.paint.setAlpha(CURRENT_POINT_OPACITY);
            canvas.drawBitmap(this.resultBitmap, null, frame, this.paint);
        } else {
            this.paint.setColor(this.laserColor);
            this.paint.setAlpha(SCANNER_ALPHA[this.scannerAlpha]);
            this.paint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            // The alpha index advances on every draw and wraps to 0, so successive frames step
            // through SCANNER_ALPHA and the laser pulses.
            this.scannerAlpha = (this.scannerAlpha + 1) % SCANNER_ALPHA.length;
            int middle = frame.height() / 2 + frame.top;
            canvas.drawLine(frame.left, middle, frame.right, middle, this.paint);
            // Maps preview coordinates to screen coordinates. For example, with a frame 600 px
            // wide, a preview 300 px wide and frame.left 40, scaleX is 2 and a point at x 50 is
            // drawn at 140.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();
            int frameLeft = frame.left;
            int frameTop = frame.top;

            if (!this.lastPossibleResultPoints.isEmpty()) {
                this.paint.setColor(this.resultPointColor);
                // Points from the previous frame are redrawn faded and with the larger radius,
                // then cleared, so they linger for exactly one extra frame.
                this.paint.setAlpha(80);
                for (ResultPoint point : this.lastPossibleResultPoints) {
                    canvas.drawCircle((int) (point.getX() * scaleX) + frameLeft, (int) (point.getY() * scaleY) + frameTop, resultPointRadius, this.paint);
                }
                this.lastPossibleResultPoints.clear();
            }

            if (!this.possibleResultPoints.isEmpty()) {
                this.paint.setAlpha(CURRENT_POINT_OPACITY);
                this.paint.setColor(this.resultPointColor);
                for (ResultPoint point : this.possibleResultPoints) {
                    canvas.drawCircle((int) (point.getX() * scaleX) + frameLeft, (int) (point.getY() * scaleY) + frameTop, POINT_SIZE, this.paint);
                }
                // Swaps the lists: this frame's points become the "last" points for the next draw.
                // The old, already emptied list is reused for new points and cleared again here in
                // case it was not emptied above.
                List<ResultPoint> temp = this.possibleResultPoints;
                this.possibleResultPoints = this.lastPossibleResultPoints;
                this.lastPossibleResultPoints = temp;
                this.possibleResultPoints.clear();
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left - POINT_SIZE, frame.top - POINT_SIZE, frame.right + POINT_SIZE,
                    frame.bottom + POINT_SIZE);
        }
    }
}
