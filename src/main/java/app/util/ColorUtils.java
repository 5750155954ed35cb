/*
 * Parses color strings with the platform parser and splits a packed color int into red, green and
 * blue values, dropping alpha.
 */
package app.util;

import android.graphics.Color;

public class ColorUtils {
	
	public static int parseColor(String colorString){
		return (Color.parseColor(colorString));
	}
	
	public static int[] parseColorToRgb(String colorString) {
		int color = parseColor(colorString);
		return toRgbArray(color);
	}
	
	/**
	 * For example "#FF8000" gives {255, 128, 0}.
	 */
	public static int[] toRgbArray(int color) {
		int[] rgb = {0,0,0};
		int red = Color.red(color);    
		int green = Color.green(color);    
		int blue = Color.blue(color);  
		rgb[0] = red;
		rgb[1] = green;
		rgb[2] = blue;
		return rgb;
	}
}
