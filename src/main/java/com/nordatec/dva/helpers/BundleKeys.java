/*
 * String keys for putting a tool's id, name, description, learn-more text and flag, start flag,
 * finished id, time and environment into Android Bundles.
 */
package com.nordatec.dva.helpers;

public class BundleKeys {

	public static String toolIdKey = "BUNDLE_TOOL_ID";
	public static String toolNameKey = "BUNDLE_TOOL_NAME";
	public static String toolDescKey = "BUNDLE_TOOL_DESC";
	public static String toolLearnMoreKey = "BUNDLE_TOOL_LEARN_MORE";
	public static String toolStartKey = "BUNDLE_TOOL_START";
	public static String finishedToolIdKey = "BUNDLE_FINISHED_TOOL_ID";
	public static String toolTimeKey = "BUNDLE_TOOL_TIME";
	public static String toolEnvironmentKey = "BUNDLE_TOOL_ENVIRONMENT";
	public static String toolLearnMoreTitleKey = "BUNDLE_TOOL_LEARN_MORE_TITLE_SHOW_HIDE";
}
