/*
 * Draws the badge as a drawable in the target view's own overlay, which follows the target's size
 * on each layout, instead of wrapping the target in a container view as the library does; gravity,
 * offsets and text are read afresh at each draw.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * Stand-in for q.rorbin's QBadgeView (library not served): draws a red badge (a number, a text,
 * or a dot for an empty text) over its target view, through the target's overlay.
 */
public class QBadgeView extends View implements Badge {

    private String mText;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mOffsetX;
    private float mOffsetY;
    private View mTarget;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mDrawable = new BadgeDrawable();

    public QBadgeView(Context context) {
        super(context);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (mTarget != null) {
            mTarget.getOverlay().remove(mDrawable);
        }
        mTarget = targetView;
        mDrawable.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        targetView.getOverlay().add(mDrawable);
        targetView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (v == mTarget) {
                    mDrawable.setBounds(0, 0, r - l, b - t);
                }
            }
        });
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        // A negative number hides the badge here, unlike the library, where it shows a dot.
        return setBadgeText(badgeNumber > 0 ? String.valueOf(badgeNumber) : null);
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        mText = badgeText;
        mDrawable.invalidateSelf();
        if (mTarget != null) {
            mTarget.invalidate();
        }
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        float scale = isDpValue ? getResources().getDisplayMetrics().density : 1f;
        mOffsetX = offsetX * scale;
        mOffsetY = offsetY * scale;
        return this;
    }

    /** The badge as drawn on the target. */
    private class BadgeDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {
            if (mText == null) {
                return;
            }
            Rect bounds = getBounds();
            float density = getResources().getDisplayMetrics().density;
            float radius = (mText.isEmpty() ? 4 : 9) * density;
            float halfWidth = Math.max(radius, mPaint.measureText(mText) / 2 + 4 * density);
            int horizontal = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
            float cx = horizontal == Gravity.LEFT ? bounds.left + mOffsetX + halfWidth
                    : horizontal == Gravity.CENTER_HORIZONTAL ? bounds.centerX() : bounds.right - mOffsetX - halfWidth;
            float cy = vertical == Gravity.BOTTOM ? bounds.bottom - mOffsetY - radius
                    : vertical == Gravity.CENTER_VERTICAL ? bounds.centerY() : bounds.top + mOffsetY + radius;
            mPaint.setColor(0xFFE53935);
            canvas.drawRoundRect(cx - halfWidth, cy - radius, cx + halfWidth, cy + radius, radius, radius, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawText(mText, cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
