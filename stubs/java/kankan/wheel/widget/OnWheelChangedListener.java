// Stand-in for the wheel widget's change listener (a small working replacement of the kankan wheel).
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	/** Called with the old and the new current item after each change. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
