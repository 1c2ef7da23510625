/*
 * Reformats timestamps stored as "yyyy-MM-dd HH:mm:ss" into display strings, and separately
 * reports whether the device has both a camera and a flash. Every formatter parses with the same
 * input pattern and formats with its own output pattern in the default locale. On unparsable or
 * null input, each prints the stack trace and returns an empty string.
 */
package com.nordatec.dva.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

	public static String formatLongDate(String longDate ) {
		String date = "" ;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = sdf.parse(longDate);
			sdf = new SimpleDateFormat("dd MMM, yyyy" );
			date = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();

		}
		
		return  date;
	}
	
	public static boolean hasCameraAndFlash(Context context){
		boolean hasCameraAndFlash = false;
		// True only if both features are reported, so a camera without a flash gives false.
		hasCameraAndFlash = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)
				&& context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA_FLASH);
		return hasCameraAndFlash;
	}

	public static String formatDateTime12h(String longDateTime) {
		String date = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = sdf.parse(longDateTime);
			sdf = new SimpleDateFormat("dd MMM h:mma yyyy");
			date = sdf.format(d);
			// Lower-cases the marker printed by "a", so a 2:05 PM time reads "2:05pm"; this only
			// changes the text where the locale prints "AM" or "PM".
			date  = date.replace("AM", "am");
			date = date.replace("PM", "pm");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String formatSlashDate(String longDate ) {
		String date = "" ;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = sdf.parse(longDate);
			sdf = new SimpleDateFormat("dd/MM/yyyy" );
			date = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return  date;
	}
	
	public static String formatMonthDate(String longDate ) {
		String date = "" ;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = sdf.parse(longDate);
			sdf = new SimpleDateFormat("MMM dd, yyyy" );
			date = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return  date;
	}

	public static String formatMonthDateLabel(String longDate ) {
		String date = "" ;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = sdf.parse(longDate);
			// Uses the same output pattern as formatMonthDate, so both methods return identical
			// text.
			sdf = new SimpleDateFormat("MMM dd, yyyy" );
			date = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  date;
	}

	public static String formatTime(String longDate ) {
		String date = "" ;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = sdf.parse(longDate);
			// Gives the hour without a leading zero, a dot, the minutes and the marker, so 14:05
			// reads "2.05 PM" in an English locale.
			sdf = new SimpleDateFormat("h.mm aa" );
			date = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return  date;
	}
}
