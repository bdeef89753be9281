// Stand-in for the old Facebook SDK's client type: the code only declares a field of it.
package com.facebook.android;

public class Facebook {
}
