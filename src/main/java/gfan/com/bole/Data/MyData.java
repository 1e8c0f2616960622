/*
 * Base class that gives every data holder one static activity, which must be set before use.
 */
package gfan.com.bole.Data;

import gfan.com.bole.dz.DzpkActivity;

public class MyData {
	public static DzpkActivity activity;
	public static void set_activity(DzpkActivity ac){
		activity = ac;
	}
}
