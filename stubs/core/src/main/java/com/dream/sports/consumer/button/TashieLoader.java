// Stand-in for the third-party loader view that DAuthLoginButton uses without import (see README):
// a plain working view, three dots whose highlight moves along while it is shown.
package com.dream.sports.consumer.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class TashieLoader extends View {
    private static final int DOTS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int active = 0;

    public TashieLoader(Context context) {
        super(context);
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (radius * 2 * (DOTS * 2 - 1));
        int height = (int) (radius * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == active ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(radius + i * radius * 4, getHeight() / 2f, radius, paint);
        }
        if (getVisibility() == VISIBLE) {
            active = (active + 1) % DOTS;
            postInvalidateDelayed(200);
        }
    }
}
