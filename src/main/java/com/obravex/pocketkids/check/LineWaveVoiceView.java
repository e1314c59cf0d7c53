package com.obravex.pocketkids.check;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the most recent microphone levels (0..1) as vertical lines around the middle, oldest on
 * the left.
 */
public class LineWaveVoiceView extends View {

    private final float[] levels = new float[40];
    private int next;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF7256"));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void addLevel(float level) {
        levels[next] = level;
        next = (next + 1) % levels.length;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = (float) getWidth() / levels.length;
        float centerY = getHeight() / 2f;
        paint.setStrokeWidth(step / 2);
        for (int i = 0; i < levels.length; i++) {
            float x = step * (i + 0.5f);
            // The half-length is at least 1 px, so silent slots still show as a dot.
            float half = Math.max(levels[(next + i) % levels.length] * centerY, 1);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
        }
    }
}
