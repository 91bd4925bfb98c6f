/*
 * Builds themed backgrounds, buttons, close icons and text colors from one app-wide theme color,
 * and converts dp to pixels. Each styling method fills a StateListDrawable whose pressed and
 * focused states use a darker variant, then installs it on the view. Pixel sizes rely on display
 * metrics cached from AppContextHolder's context, so that context must be set before the first
 * conversion.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class UiStyler {
    private static UiStyler instance = new UiStyler();
    /**
     * Starts as the built-in default and is read at styling time, so changing it affects only
     * drawables built afterwards.
     */
    public int themeColor;
    /**
     * Static cache filled lazily by getDisplayMetrics; it stays null until the first dpToPx or
     * direct call.
     */
    public static DisplayMetrics displayMetrics = null;

    public static UiStyler getInstance() {
        return instance;
    }

    public UiStyler() {
        themeColor = Color.parseColor("#0A93DB");
    }

    public void setThemeColor(Context context, int themeColor) {
        // -1 means keep the current color; since opaque white is also -1 as an int, white can't be
        // set this way.
        if (themeColor != -1) {
            this.themeColor = themeColor;
        }
    }

    public void applyRoundedBackground(View view, float tl, float tr, float bl, float br) {
        // GradientDrawable reads radii as x,y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, hence br comes before bl here.
        float[] round = {tl, tl, tr, tr, br, br, bl, bl};
        StateListDrawable stateListDrawable = new StateListDrawable();
        RoundRectShape roundRectShapePressed = new RoundRectShape(round, null, null);
        GradientDrawable enabledShape = new GradientDrawable();
        enabledShape.setColor(themeColor);
        enabledShape.setCornerRadii(round);
        enabledShape.setStroke(dpToPx(1), themeColor);
        // The pressed shape has the same corners but no stroke, and is filled with themeColor
        // darkened.
        ShapeDrawable pressedShape = new ShapeDrawable(roundRectShapePressed);
        pressedShape.getPaint().setColor(darkenColor(themeColor));
        // A StateListDrawable picks the first entry whose states all match, so the pressed and
        // focused entries must come before the enabled one, and the empty set must come last as
        // the catch-all.
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_enabled, android.R.attr.state_focused},
                pressedShape);
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressedShape);
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_focused},
                pressedShape);
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_pressed},
                pressedShape);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enabledShape);
        stateListDrawable.addState(new int[]{}, enabledShape);
        setBackgroundCompat(view, stateListDrawable);
    }

    /**
     * The inverse of applyRoundedBackground: a white fill with a theme-colored 1 dp border and
     * theme-colored text; pressed or focused turns the fill light gray (white darkened, about
     * 0xFFCCCCCC) and keeps the border.
     */
    public void applyRoundedButton(Button btn, float tl, float tr, float bl, float br) {
        float[] round = {tl, tl, tr, tr, br, br, bl, bl};
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable enabledShape = new GradientDrawable();
        enabledShape.setColor(Color.WHITE);
        enabledShape.setCornerRadii(round);
        enabledShape.setStroke(dpToPx(1), themeColor);
        GradientDrawable pressedShape = new GradientDrawable();
        pressedShape.setColor(darkenColor(Color.WHITE));
        pressedShape.setCornerRadii(round);
        pressedShape.setStroke(dpToPx(1), themeColor);
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_enabled, android.R.attr.state_focused},
                pressedShape);
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressedShape);
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_focused},
                pressedShape);
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_pressed},
                pressedShape);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enabledShape);
        stateListDrawable.addState(new int[]{}, enabledShape);
        setBackgroundCompat(btn, stateListDrawable);
        btn.setTextColor(themeColor);
    }

    /**
     * Single-state background: the same color in every state, with the given corners and no
     * border.
     */
    public void applyRoundedBackgroundWithColor(View view, int color, float tl, float tr, float bl, float br) {
        float[] round = {tl, tl, tr, tr, br, br, bl, bl};
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable enabledShape = new GradientDrawable();
        enabledShape.setColor(color);
        enabledShape.setCornerRadii(round);
        stateListDrawable.addState(new int[]{},enabledShape);
        setBackgroundCompat(view, stateListDrawable);
    }

    /**
     * A close icon tinted with color, switching to a darker copy when pressed or focused; the
     * state order follows the same first-match rule.
     */
    public void applyIconStates(ImageView iv, int color) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        CloseDrawable enabledDrawable = new CloseDrawable();
        enabledDrawable.setColor(color);
        CloseDrawable pressedDrawable = new CloseDrawable();
        pressedDrawable.setColor(darkenColor(color));
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_enabled, android.R.attr.state_focused},
                pressedDrawable);
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressedDrawable);
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_focused},
                pressedDrawable);
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_pressed},
                pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
        stateListDrawable.addState(new int[]{}, enabledDrawable);
        iv.setImageDrawable(stateListDrawable);
    }

    public void applyTextColor(TextView textView) {
        textView.setTextColor(themeColor);
    }

    public void applyShiftedTextColor(TextView textView) {
        // Derives from the view's current color, so each call lightens it again; for example, an
        // HSV value of 0.5 becomes 0.7, then 0.9.
        textView.setTextColor(lightenColor(textView.getCurrentTextColor()));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackgroundCompat(View target, Drawable drawable) {
        // setBackground exists only from API 16; older devices fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            target.setBackgroundDrawable(drawable);
        } else {
            target.setBackground(drawable);
        }
    }

    /**
     * Lowers HSV brightness by 0.2 while keeping hue and saturation; for example, white (value
     * 1.0) becomes value 0.8, about 0xFFCCCCCC.
     */
    public int darkenColor(int originColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(originColor, hsv);
        hsv[2] -= 0.2f;
        return Color.HSVToColor(hsv);
    }

    public int lightenColor(int originColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(originColor, hsv);
        hsv[2] += 0.2f;
        return Color.HSVToColor(hsv);
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values; for
        // example, 1 dp at density 1.5 gives 2.0, so 2 px, and 5 dp at density 2 gives 10.
        return (int) ((dp * getDisplayMetrics().density) + 0.5f);
    }

    public DisplayMetrics getDisplayMetrics() {
        // Resolved once and reused; every dpToPx call goes through here.
        if (displayMetrics == null) {
            displayMetrics = AppContextHolder.getContext().getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    public boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
