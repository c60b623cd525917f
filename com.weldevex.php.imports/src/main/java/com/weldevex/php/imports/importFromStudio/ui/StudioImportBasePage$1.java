package com.weldevex.php.imports.importFromStudio.ui;

import java.io.File;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class StudioImportBasePage$1 implements ModifyListener {
	final StudioImportBasePage page;

	StudioImportBasePage$1(StudioImportBasePage page)
	{
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		// The raw text goes to the model on every keystroke so validation tracks it.
		String curr_val = page.fileEditor.getStringValue();
		
		File project_file = new File(curr_val);
		page.getDataModel().setProperty("STUDIO_PROJECT_FILE", curr_val); //$NON-NLS-1$
		
		if ( project_file.exists()) {
			String name = project_file.getName();
			
			// Set the Name to filename, but convert it first to a project name
			if ( name.endsWith(".zpj")) { //$NON-NLS-1$
				name = name.substring(0, name.lastIndexOf("."));
				page.projectGroup.projectNameField.setText(name);
			}
		}
	}
}
