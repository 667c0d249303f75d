// Stand-in for the wheel picker view library (an Android library, not served as a plain jar): draws
// the items and reports the selected one.
package picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A wheel of text items: dragging moves it, letting go settles on the nearest item and reports it. */
public abstract class AbstractWheelPicker extends View implements Runnable {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnWheelChangeListener {
        void onWheelScrolling(float offset, float pixels);

        void onWheelSelected(int position, String data);

        void onWheelScrollStateChanged(int state);
    }

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Rect drawRect = new Rect();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected List<String> data = new ArrayList<>();
    protected int itemIndex;
    protected int itemCount = 5;
    protected int itemSpace;
    protected int textSize;
    protected int textColor;
    protected int currentTextColor;
    protected int scrollState = SCROLL_STATE_IDLE;
    /** How far the wheel is dragged from the selected item, in pixels. */
    protected int moveOffset;
    private float lastY;
    private OnWheelChangeListener listener;

    public AbstractWheelPicker(Context context) {
        super(context);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> data) {
        this.data = data;
        invalidate();
    }

    public List<String> getData() {
        return data;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
        invalidate();
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        invalidate();
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        invalidate();
    }

    public int getItemSpace() {
        return itemSpace;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setCurrentTextColor(int currentTextColor) {
        this.currentTextColor = currentTextColor;
        invalidate();
    }

    public int getCurrentTextColor() {
        return currentTextColor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        drawRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawItems(canvas);
    }

    protected abstract void drawItems(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveOffset += (int) (event.getY() - lastY);
                lastY = event.getY();
                setScrollState(SCROLL_STATE_DRAGGING);
                if (listener != null) listener.onWheelScrolling(moveOffset / (float) (textSize + itemSpace), moveOffset);
                invalidate();
                break;
            // Letting go snaps straight to the nearest item and goes idle at once, with no fling
            // or settling animation as a real wheel picker has.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging down brings earlier items to the middle.
                int moved = Math.round(moveOffset / (float) (textSize + itemSpace));
                itemIndex = Math.max(0, Math.min(data.size() - 1, itemIndex - moved));
                moveOffset = 0;
                setScrollState(SCROLL_STATE_IDLE);
                handler.post(this);
                break;
        }
        return true;
    }

    private void setScrollState(int state) {
        if (scrollState == state) return;
        scrollState = state;
        if (listener != null) listener.onWheelScrollStateChanged(state);
    }

    /** Once the wheel rests, reports the item in the middle. */
    @Override
    public void run() {
        if (scrollState == SCROLL_STATE_IDLE && itemIndex >= 0 && itemIndex < data.size() && listener != null)
            listener.onWheelSelected(itemIndex, data.get(itemIndex));
        invalidate();
    }
}
