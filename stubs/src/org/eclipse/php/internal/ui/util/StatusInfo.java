package org.eclipse.php.internal.ui.util;

import org.eclipse.core.runtime.IStatus;

/**
 * Stand-in for the PHP tools UI status (no registry serves the PHP tools): OK until a warning is set.
 */
public class StatusInfo implements IStatus {

	private int severity = OK;
	private String message = ""; //$NON-NLS-1$

	public void setWarning(String warningMessage) {
		severity = WARNING;
		message = warningMessage;
	}

	public IStatus[] getChildren() {
		return new IStatus[0];
	}

	public int getCode() {
		return 0;
	}

	public Throwable getException() {
		return null;
	}

	public String getMessage() {
		return message;
	}

	public String getPlugin() {
		return "org.eclipse.php.ui"; //$NON-NLS-1$
	}

	public int getSeverity() {
		return severity;
	}

	public boolean isMultiStatus() {
		return false;
	}

	public boolean isOK() {
		return severity == OK;
	}

	public boolean matches(int severityMask) {
		return (severity & severityMask) != 0;
	}
}
