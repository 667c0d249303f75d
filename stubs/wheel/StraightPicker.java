// Stand-in for the wheel picker view library (an Android library, not served as a plain jar): draws
// the items and reports the selected one.
package wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import picker.AbstractWheelPicker;

/** A flat wheel: the items stacked in rows, the selected one in the middle. */
public class StraightPicker extends AbstractWheelPicker {
    public StraightPicker(Context context) {
        super(context);
    }

    @Override
    protected void drawItems(Canvas canvas) {
        int unit = textSize + itemSpace;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Baseline shift that centres a line of text on its row.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        for (int row = -(itemCount / 2); row <= itemCount / 2; row++) {
            int index = itemIndex + row;
            if (index < 0 || index >= data.size()) continue;
            paint.setColor(row == 0 ? currentTextColor : textColor);
            canvas.drawText(data.get(index), drawRect.exactCenterX(), drawRect.exactCenterY() + row * unit + moveOffset + baseline, paint);
        }
    }
}
