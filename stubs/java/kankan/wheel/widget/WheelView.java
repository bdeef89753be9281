// Stand-in for the kankan wheel widget (a small working replacement): draws the current item with
// its neighbours from a text adapter; a vertical drag moves the current item, and every change is
// told to the listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Draws the adapter's items around the current one and, during a vertical drag, moves the current
 * item by whole rows, then eases the leftover pixel offset back to zero; unlike the kankan wheel,
 * a quick swipe does not fling it onward.
 */
public class WheelView extends View {
	private static final int SETTLE_MILLIS = 200;

	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();
	private ArrayWheelAdapter<?> adapter = null;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private int current = 0;
	private Scroller scroller;

	/** Drag position: the item the drag began on, where it began, and the pixels left over. */
	private int dragStartItem;
	private float dragStartY;
	private float offset = 0;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(0x30808080);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		adapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	/** Interpolator of the settling scroll after a drag. */
	public void setInterpolator(Interpolator interpolator) {
		scroller = new Scroller(getContext(), interpolator);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int item) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		// When not cyclic, an index past either end is clamped to the nearest item, whereas the
		// kankan wheel leaves the current item unchanged.
		if (cyclic)
			item = ((item % count) + count) % count;
		else
			item = Math.max(0, Math.min(count - 1, item));
		if (item != current) {
			int old = current;
			current = item;
			for (OnWheelChangedListener listener : listeners)
				listener.onChanged(this, old, item);
		}
		invalidate();
	}

	/** Redraws from the adapter's items. */
	public void invalidateWheel(boolean clearCaches) {
		// The clearCaches flag is ignored here, while the kankan wheel drops its cached item views
		// when it is true.
		invalidate();
	}

	private int itemHeight() {
		float textSize = adapter == null ? 0 : adapter.getTextSize();
		return Math.max(1, (int) (textSize * 1.6f));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		int itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, centerPaint);
		textPaint.setTextSize(adapter.getTextSize());
		textPaint.setColor(adapter.getTextColor());
		float baseline = -(textPaint.ascent() + textPaint.descent()) / 2f;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = current + i;
			if (cyclic)
				index = ((index % count) + count) % count;
			else if (index < 0 || index >= count)
				continue;
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f,
					centerY + i * itemHeight + offset + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled())
			return false;
		int itemHeight = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			scroller.forceFinished(true);
			dragStartItem = current;
			dragStartY = event.getY();
			offset = 0;
			break;
		case MotionEvent.ACTION_MOVE: {
			// Dragging down brings the items above into the centre.
			float dragged = event.getY() - dragStartY;
			int steps = Math.round(dragged / itemHeight);
			setCurrentItem(dragStartItem - steps);
			offset = dragged - steps * itemHeight;
			invalidate();
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scroller.startScroll(0, (int) offset, 0, (int) -offset, SETTLE_MILLIS);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			offset = scroller.getCurrY();
			invalidate();
		}
	}
}
