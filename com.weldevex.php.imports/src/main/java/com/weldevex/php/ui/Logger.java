package com.weldevex.php.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

/**
 * Writes the plug-in's messages and errors into the platform log.
 */
public class Logger {

	private static ILog getLog() {
		return Platform.getLog(FrameworkUtil.getBundle(Logger.class));
	}

	private static String getPluginId() {
		return FrameworkUtil.getBundle(Logger.class).getSymbolicName();
	}

	/**
	 * @param severity one of the IStatus severities, e.g. IStatus.ERROR (4)
	 */
	public static void log(int severity, String message) {
		getLog().log(new Status(severity, getPluginId(), message));
	}

	public static void logException(Throwable e) {
		getLog().log(new Status(IStatus.ERROR, getPluginId(), e.getMessage(), e));
	}
}
