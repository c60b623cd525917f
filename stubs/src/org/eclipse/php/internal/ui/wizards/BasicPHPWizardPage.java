package org.eclipse.php.internal.ui.wizards;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Stand-in for the PHP tools' wizard page (no registry serves the PHP tools): shows a status on the
 * page; an error makes the page incomplete.
 */
public abstract class BasicPHPWizardPage extends WizardPage {

	protected BasicPHPWizardPage(String pageName) {
		super(pageName);
	}

	protected void updateStatus(IStatus status) {
		boolean error = status.getSeverity() == IStatus.ERROR;
		setErrorMessage(error ? status.getMessage() : null);
		if (status.getSeverity() == IStatus.WARNING) {
			setMessage(status.getMessage(), IMessageProvider.WARNING);
		} else if (status.getSeverity() == IStatus.INFO) {
			setMessage(status.getMessage(), IMessageProvider.INFORMATION);
		} else {
			setMessage(null);
		}
		setPageComplete(!error);
	}
}
