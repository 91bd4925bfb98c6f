/*
 * Draws a close icon, an outlined circle with an X inside, in one settable color, sized from its
 * bounds; UiStyler uses it for icon states.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CloseDrawable extends Drawable {

    private int color = Color.WHITE;

    public CloseDrawable() {
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float w = bounds.width();
        float h = bounds.height();
        // The radius comes from the height only, and the circle is centered in the bounds; for
        // example, bounds of 48×48 px at density 2 give dpToPx(2)=4 and a radius of 20.
        float radius = h / 2.0f - UiStyler.getInstance().dpToPx(2);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(UiStyler.getInstance().dpToPx(1));
        paint.setAntiAlias(true);
        paint.setColor(color);
        canvas.drawCircle(w / 2, h / 2, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        float offset = UiStyler.getInstance().dpToPx(5);
        // The X ends sit on the circle's 45° diagonals, pulled inward by offset: with radius 20
        // and offset dpToPx(5)=10, p1X = 24 − 14.14 + 10 ≈ 19.86 and p2X ≈ 28.14.
        float p1X = (float)(w/2-radius*Math.sin(Math.toRadians(45))+offset);
        float p1Y = (float)(h/2-radius*Math.sin(Math.toRadians(45))+offset);
        float p2X = (float)(w/2+radius*Math.sin(Math.toRadians(45))-offset);
        float p2Y = (float)(h/2+radius*Math.sin(Math.toRadians(45))-offset);
        canvas.drawLine(p1X,p1Y,p2X,p2Y, paint);
        canvas.drawLine(p1X,p2Y,p2X,p1Y,paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
