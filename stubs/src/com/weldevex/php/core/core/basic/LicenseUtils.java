package com.weldevex.php.core.core.basic;

/**
 * Stand-in for the licence service, which is not available here: no feature is ever licensed.
 */
public class LicenseUtils {

	public static boolean isLicensed(String pluginId, String featureId) {
		return false;
	}
}
