package org.eclipse.php.internal.ui.util;

import org.eclipse.core.runtime.IStatus;

/**
 * Stand-in for the PHP tools UI status helpers (no registry serves the PHP tools).
 */
public class StatusUtil {

	/**
	 * The first of the most severe statuses.
	 */
	public static IStatus getMostSevere(IStatus[] statuses) {
		IStatus max = null;
		for (IStatus status : statuses) {
			if (max == null || status.getSeverity() > max.getSeverity()) {
				max = status;
			}
		}
		return max;
	}
}
