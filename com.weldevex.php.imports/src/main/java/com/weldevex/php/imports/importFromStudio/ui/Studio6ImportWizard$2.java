package com.weldevex.php.imports.importFromStudio.ui;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Wraps the dialog opening so it can be run on the display thread.
 */
class Studio6ImportWizard$2 implements Runnable {
	final Studio6ImportWizard wizard;
	private final MessageDialog dialog;

	Studio6ImportWizard$2(Studio6ImportWizard wizard,MessageDialog dialog)
	{
		this.wizard = wizard;
		this.dialog = dialog;
	}

	public void run() {
		// Blocks until the user dismisses the dialog.
		dialog.open();
	}
}
