/*
 * Static queries about the device display. getIsTablet decides from the current shape and rotation
 * whether the natural orientation is landscape. getScreenSizeName and getScreenSizeInt read the
 * configured screen-size bucket as a name or as a number from 1 to 4, and getImageSizeInt caps
 * that number for image requests. The remaining methods return the display size in pixels or in
 * density-independent units.
 */
package eu.meldarex.materainvisibile.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class ScreenHelper {

	public static boolean getIsTablet(Context context) {
		boolean isTablet = true;
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	
		int deviceOrientation;
	
		// Width and height here are the current, rotated dimensions, so the orientation found is
		// the one on screen now.
		if (display.getWidth() < display.getHeight()) {
		   deviceOrientation = Configuration.ORIENTATION_PORTRAIT;
		} else if (display.getWidth() > display.getHeight()) {
		   deviceOrientation = Configuration.ORIENTATION_LANDSCAPE;
		} else {
		   // A square display matches neither branch of the check below, so it is always reported
		   // as not a tablet.
		   deviceOrientation = Configuration.ORIENTATION_SQUARE;
		}
	
		// Worked case: a 1280x800 display at ROTATION_0 is landscape unrotated, so it returns
		// true; a 720x1280 display at ROTATION_0 returns false, as does the same phone turned to
		// 1280x720 at ROTATION_90.
		int rotation = display.getRotation();
	
		// a device whose natural orientation is landscape is treated as a tablet
		if (!((deviceOrientation == Configuration.ORIENTATION_LANDSCAPE
				&& (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180))
			|| (deviceOrientation == Configuration.ORIENTATION_PORTRAIT
				&& (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)))) {
		   isTablet = false;
		}
	
		return isTablet;
	}
	
	public static String getScreenSizeName(Context context) {
		// Only the size bits of screenLayout are kept, so other layout flags do not affect the
		// switch.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		String sizeName = "undefined";
		
		switch(size)
		{
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
			    sizeName = "small";
			    break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			    sizeName  = "normal";
			    break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
			    sizeName = "large";
			    break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			    sizeName = "xlarge";
			    break;
			default:
			    sizeName = "undefined";
			}
		
		return sizeName;
	}
	
	public static int getScreenSizeInt(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Values rise with screen size from 1 for small to 4 for xlarge, and 0 means the bucket is
		// not one of these four.
		int sizeInt = 0;
		
		switch(size)
		{
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
			    sizeInt = 1;
			    break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			    sizeInt  = 2;
			    break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
			    sizeInt = 3;
			    break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			    sizeInt = 4;
			    break;
			default:
			    sizeInt = 0;
			}
		
		return sizeInt;
	}

	/**
	 * The screen-size bucket that POI image urls are asked with, clamped so that no bucket above 2
	 * is asked for: 3 and 4 become 2.
	 */
	public static int getImageSizeInt(Context context) {
		return Math.min(getScreenSizeInt(context), 2);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
	
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
	
	public static float getScreenDPWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Pixels divided by density give dp, e.g. 1080 pixels at density 3.0 is 360 dp.
		return metrics.widthPixels / metrics.density;
	}
	
	public static float getScreenDPHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels / metrics.density;
	}
}
