/*
 * Provides a file field whose Browse button opens an SWT open dialog filtered to *.zpj files. It
 * returns the chosen absolute path, or null when the dialog is cancelled or gives a blank path.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import java.io.File;

import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Field editor dialog for zpj file
 */
class StudioProjectFileFieldEditor extends FileFieldEditor {
	/**
	 * Built from the user.home system property when the class loads.
	 */
	private static final String DEFAULT_DIRECTORY = System.getProperty("user.home") + "/ZDE/ZDEProjects/";
	static final String[] filterExtensions = new String[] { "*.zpj" };

	public StudioProjectFileFieldEditor(String name, String labelText, Composite parent) {		
		super(name, labelText, parent);		
	}
	
	protected String changePressed() {
		String text = this.getTextControl().getText().trim();
		File zpjFile = new File(text);
		// Blank or nonexistent text makes the dialog start from the default directory under the
		// user's home instead.
		if (text.length() == 0 || !zpjFile.exists()) {
			zpjFile = new File(DEFAULT_DIRECTORY);
		}
		FileDialog zpjFileDialog = new FileDialog(getShell(), SWT.OPEN);
		zpjFileDialog.setFileName(zpjFile.getPath());
		if (filterExtensions != null) {
			zpjFileDialog.setFilterExtensions(filterExtensions);
		}
		String userSelectedFilePath = zpjFileDialog.open();
		
		if (userSelectedFilePath != null) {
			userSelectedFilePath = userSelectedFilePath.trim();
			if (userSelectedFilePath.length() > 0) {
				zpjFile = new File(userSelectedFilePath);
				if (zpjFile != null) {
					return zpjFile.getAbsolutePath();
				}
			}
		}

		return null;
	}	
}
