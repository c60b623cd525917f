package org.eclipse.php.internal.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Stand-in for the PHP tools core logger (no registry serves the PHP tools): logs into the platform log.
 */
public class Logger {

	public static void logException(Throwable e) {
		Bundle bundle = FrameworkUtil.getBundle(Logger.class);
		Platform.getLog(bundle).log(new Status(IStatus.ERROR, bundle.getSymbolicName(), e.getMessage(), e));
	}
}
