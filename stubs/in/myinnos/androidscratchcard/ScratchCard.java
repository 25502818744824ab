// Working replacement of the scratch-card view library (not served here): only the members the app calls.
package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A grey cover over what lies under it. A finger drag clears the cover where it passes, a grid
 * cell and its neighbours at a time; after each move the listener hears the scratched share of
 * the area, from 0 to 1.
 */
public class ScratchCard extends View {
    static final int CELLS = 20;

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visibility);
    }

    private final boolean[][] cleared = new boolean[CELLS][CELLS];
    private int clearedCount;
    private float lastX, lastY;
    private final Paint cover = new Paint();
    private OnScratchListener listener;

    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(0xFF9E9E9E);
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clearAround(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // clear the whole path since the last point, in steps of half a cell
            float cell = Math.min(getWidth(), getHeight()) / (float) CELLS;
            int steps = (int) Math.ceil(Math.hypot(x - lastX, y - lastY) / (cell / 2)) + 1;
            for (int i = 1; i <= steps; i++) {
                clearAround(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps);
            }
            if (listener != null) {
                listener.onScratch(this, clearedCount / (float) (CELLS * CELLS));
            }
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void clearAround(float x, float y) {
        int column = (int) (x * CELLS / getWidth()), row = (int) (y * CELLS / getHeight());
        for (int r = row - 1; r <= row + 1; r++) {
            for (int c = column - 1; c <= column + 1; c++) {
                if (r >= 0 && r < CELLS && c >= 0 && c < CELLS && !cleared[r][c]) {
                    cleared[r][c] = true;
                    clearedCount++;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / (float) CELLS, height = getHeight() / (float) CELLS;
        for (int r = 0; r < CELLS; r++) {
            for (int c = 0; c < CELLS; c++) {
                if (!cleared[r][c]) {
                    canvas.drawRect(c * width, r * height, (c + 1) * width, (r + 1) * height, cover);
                }
            }
        }
    }
}
