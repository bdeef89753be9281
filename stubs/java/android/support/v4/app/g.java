// Stand-in for the support library's FragmentActivity under its shortened name: the real class from support-v4 r7.
package android.support.v4.app;

public class g extends FragmentActivity {
}
