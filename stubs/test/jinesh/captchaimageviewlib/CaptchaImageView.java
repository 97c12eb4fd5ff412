package test.jinesh.captchaimageviewlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * Stand-in for jinesh's CaptchaImageView (library not served): draws a random code with noise lines
 * and tells it back through getCaptchaCode. Type 1 uses digits, 2 letters, 3 (default) both.
 */
public class CaptchaImageView extends ImageView {

    private static final String DIGITS = "0123456789";
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int LENGTH = 4;

    private final Random mRandom = new Random();
    private int mCaptchaType = 3;
    private String mCaptchaCode = "";

    public CaptchaImageView(Context context) {
        this(context, null);
    }

    public CaptchaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        regenerate();
    }

    public void setCaptchaType(int captchaType) {
        mCaptchaType = captchaType;
    }

    /** Draws a new code. */
    public void regenerate() {
        String chars = mCaptchaType == 1 ? DIGITS : mCaptchaType == 2 ? LETTERS : DIGITS + LETTERS;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            code.append(chars.charAt(mRandom.nextInt(chars.length())));
        }
        mCaptchaCode = code.toString();
        int width = getWidth() > 0 ? getWidth() : 240;
        int height = getHeight() > 0 ? getHeight() : 80;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(236, 239, 241));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < 6; i++) {
            paint.setColor(Color.rgb(mRandom.nextInt(200), mRandom.nextInt(200), mRandom.nextInt(200)));
            canvas.drawLine(mRandom.nextInt(width), mRandom.nextInt(height), mRandom.nextInt(width), mRandom.nextInt(height), paint);
        }
        paint.setTextSize(height * 0.6f);
        paint.setFakeBoldText(true);
        float step = width / (float) (LENGTH + 1);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(Color.rgb(mRandom.nextInt(120), mRandom.nextInt(120), mRandom.nextInt(120)));
            canvas.drawText(String.valueOf(mCaptchaCode.charAt(i)), step * (i + 0.6f), height * 0.7f, paint);
        }
        setImageBitmap(bitmap);
    }

    public String getCaptchaCode() {
        return mCaptchaCode;
    }
}
