// Stand-in for the wheel widget's text adapter over an array (a small working replacement of the
// kankan wheel): each item is drawn as its text, in the adapter's text size and colour.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;

public class ArrayWheelAdapter<T> {
	private final Context context;
	private final T[] items;
	private float textSize;
	private int textColor = 0xFF000000;

	/** Reads the array on every draw, so changes to its entries show after a redraw. */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
		setTextSize(24);
	}

	/** In sp. */
	public void setTextSize(int size) {
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				context.getResources().getDisplayMetrics());
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		return String.valueOf(items[index]);
	}

	/** Text size in pixels. */
	public float getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}
}
