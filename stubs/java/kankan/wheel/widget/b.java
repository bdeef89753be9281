// Stand-in for the wheel widget's change listener (a small working replacement of the kankan wheel).
package kankan.wheel.widget;

public interface b {
	/** Called with the new current item after each change. */
	void a(int item);
}
