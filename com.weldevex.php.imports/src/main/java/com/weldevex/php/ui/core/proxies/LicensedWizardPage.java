package com.weldevex.php.ui.core.proxies;

import com.weldevex.php.ui.PHPUIMessages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Page shown in place of a wizard's pages when its feature is not licensed. It is never complete,
 * so the wizard cannot finish.
 */
public class LicensedWizardPage extends WizardPage {

	public LicensedWizardPage(String title) {
		super(title);
		setTitle(title);
		setErrorMessage(title);
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Label label = new Label(parent, SWT.WRAP);
		label.setText(PHPUIMessages.getString("LicensedWizardPage.0")); //$NON-NLS-1$
		setControl(label);
	}

	public boolean isPageComplete() {
		return false;
	}
}
