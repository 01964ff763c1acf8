/*
 * Holds shared constants: two identical three-color arrays, green, white and black, plus a string
 * constant.
 */
package com.galtenex.onair.lock.screen.free.utilities;

import android.graphics.Color;

public class Utility {

	public static final int[] image_Date_color={Color.GREEN,Color.WHITE,Color.BLACK};
	public static final int[] image_time_color={Color.GREEN,Color.WHITE,Color.BLACK};
	public static final String ADMOBINTE="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
}
