package com.weldevex.php.imports.importFromStudio.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog shown as a sheet attached to its parent shell.
 */
class Studio6ImportWizard$1 extends MessageDialog {
	final Studio6ImportWizard wizard;

	Studio6ImportWizard$1(Studio6ImportWizard wizard,Shell shell,String title,Image image,String message,int dialogImageType,String[] buttonLabels,int defaultButtonIndex)
	{
		super(shell, title, image, message, dialogImageType, buttonLabels, defaultButtonIndex);
		this.wizard = wizard;
	}

	protected int getShellStyle() {
		// Keeps the default shell style and adds SWT.SHEET.
		return super.getShellStyle() | SWT.SHEET;
	}
}
