package com.weldevex.php.imports.importFromStudio.ui;

import com.weldevex.php.imports.ImportsMessages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user to pick one of several configurations; the chosen index is written to the owning
 * page.
 */
class StudioImportBasePage$ConfigsDialog extends MessageDialog {
	/**
	 * Starts empty so the combo is filled safely even if setConfigs is never called.
	 */
	private String [] configs = new String[0];
	private Combo configCombo = null;
	final StudioImportBasePage page;

	public StudioImportBasePage$ConfigsDialog(StudioImportBasePage page,Shell shell)
	{
		super(shell, ImportsMessages.getString("StudioImportBasePage_zend5xConfiguration"), null, ImportsMessages.getString("StudioImportBasePage_weFoundMultipleConfigs"), 2, new String[]{ImportsMessages.getString("StudioImportBasePage_continueButton"), ImportsMessages.getString("StudioImportBasePage_cancelButton")}, 0);
		this.page = page;
	}

	public void setConfigs(String[] configs) {
		this.configs = configs;
	}

    protected Control createDialogArea(Composite parent) {

        Composite composite = (Composite) super.createDialogArea(parent);
        
        Composite comboGroups = new Composite(composite, SWT.NONE);
		comboGroups.setLayout(new GridLayout(3, true));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		comboGroups.setLayoutData(gd);
		
		GridData gd2 = new GridData();
		this.configCombo = new Combo(comboGroups, SWT.READ_ONLY);

		configCombo.setItems(configs);
		// Preselects the first configuration so Continue always has a choice when the list is not
		// empty.
		configCombo.select(0); 
		configCombo.setLayoutData(gd2);
       
		return composite;
    }
    
    public boolean close() {
    	// Read before super.close disposes the combo; afterwards the selection is gone. Also runs
    	// on cancel, when the caller ignores it.
    	page.selectedConfig = configCombo.getSelectionIndex();
    	return super.close();
    }
}
