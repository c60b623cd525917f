/*
 * Forms the wizard page where the user picks a Studio project file (.zpj) and a project name and
 * location, all held in the page's data model. While the user types the path, a modify listener
 * copies it into STUDIO_PROJECT_FILE and, for an existing .zpj file, fills the project name from
 * it. When the user moves forward, `getNextPage` loads the file through the wizard's processor. If
 * several configurations exist, a dialog lets the user choose one; the dialog's `close` writes the
 * chosen index into `selectedConfig`, and the file is then loaded again. On errors or when no
 * project roots are found, the page returns null and stays put.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import com.weldevex.php.imports.ImportsMessages;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizard;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;
import org.eclipse.wst.common.frameworks.internal.operations.IProjectCreationPropertiesNew;
import org.eclipse.wst.common.frameworks.internal.ui.NewProjectGroup;

/**
 * Import from Studio for Eclipse Page 1 
 * 
 */
public class StudioImportBasePage extends DataModelWizardPage implements IProjectCreationPropertiesNew {
	
    protected FileFieldEditor fileEditor;
    protected NewProjectGroup projectGroup;
    
    /**
     * Written by `ConfigsDialog.close` and passed to the processor after the user continues; it
     * starts at 0, the first configuration.
     */
    int selectedConfig = 0;

	public StudioImportBasePage(IDataModel model, String pageName) {
		super(model, pageName);

		setTitle(ImportsMessages.getString("StudioImportBasePage_importFromStudioTitle")); //$NON-NLS-1$
		setDescription(ImportsMessages.getString("StudioImportBasePage_importExistingMessage")); //$NON-NLS-1$
	}

	public void setPreviousPage(IWizardPage page) {
		// A null previous page is ignored, so the page keeps any previous page set earlier.
		if (page == null) return;
		super.setPreviousPage(page);
	}
	
	/**
	 * Public, so callers outside the page can reach the model.
	 */
	public IDataModel getDataModel() {
		return super.getDataModel();
	}

	private void createProjectGroup(Composite parent) {
		projectGroup = new NewProjectGroup(parent, model);
	}
	

	protected Composite createTopLevelComposite(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "org.zend.php.help.migrating_projects_from_zend_studio"); //$NON-NLS-1$

		Composite topLevel = new Composite(parent, SWT.NONE);
		topLevel.setLayout(new GridLayout(1, true));
		topLevel.setLayoutData(new GridData(GridData.FILL_BOTH));

		// project group
		createProjectGroup(topLevel);

		Composite curComp = new Composite(topLevel, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		curComp.setLayoutData(gd);

		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		curComp.setLayout(layout);
		
		this.fileEditor =
			new StudioProjectFileFieldEditor("fileSelect", ImportsMessages.getString("StudioImportBasePage_selectStudioProjectFile"), curComp); //$NON-NLS-1$ //$NON-NLS-2$

		// Keeps STUDIO_PROJECT_FILE and the project name field in step with each edit of the path
		// text.
		this.fileEditor.getTextControl(curComp).addModifyListener(new ProjectFileListener(this));
		
		// Moves the file row to the top of the children order, so the grid layout places it above
		// the project group created first.
		curComp.moveAbove(null);
		
		return topLevel;
	}
	
	public IWizardPage getNextPage() {
		
		// Try and load a project and see if there are any errors
		ZPJProcessor processor = ((StudioImportWizard)getWizard()).getProcessor();
		
		String zpjPath = this.fileEditor.getStringValue();
		IProject project = (IProject) getDataModel().getProperty(IProjectCreationPropertiesNew.PROJECT);
		
		// -1 means the project still has to be loaded
		int res = -1;
		// `res` stays -1 only when a configuration was just chosen and the project must be loaded
		// again with it; every other outcome either leaves the loop with `STATUS_OK` or returns
		// null.
		while (res == -1) {
			if ( zpjPath != null && project != null) {
				res = processor.loadProject(zpjPath, project);
					
				if (res != ZPJProcessor.STATUS_OK) {
					// STATUS_ROOT_ERROR with more than one configuration asks the user to pick one,
					// then loads again with that index.
					if(res == ZPJProcessor.STATUS_ROOT_ERROR) {
						// No configuration names are listed when the ZDE folder is missing.
						String [] configs = processor.getConfigNames();
						// When only one configuration name is listed, or none, choosing cannot
						// help, so the root error is reported as final.
						if(configs != null && configs.length > 1) {
							// chooseConfig returns CANCEL on cancel, which leaves the user on this
							// page.
							if(chooseConfig(configs) == MessageDialog.CANCEL) {
								return null;
							}
							// `selectedConfig` was set by the dialog's `close` while the dialog
							// was being dismissed.
							processor.setConfigIndex(selectedConfig);
							// load again with the chosen configuration
							res = -1;
							continue;
						}
						showMessage(ImportsMessages.getString("StudioImportBasePage_youCannotImportSinceConfig"), MessageDialog.ERROR); //$NON-NLS-1$
						return null;
					}
					showMessage(processor.getErrorMessage(), MessageDialog.ERROR);
					return null;
				}
			}
		}
		
		ArrayList<String> missingPaths = processor.getMissingPaths();
		
		// A load can succeed and still yield no roots. In that case this is an error, with any
		// missing paths appended.
		if (processor.getProjectRoots().length == 0) {
			// cannot create project if there are no project roots.
			StringBuffer msg = new StringBuffer();
			msg.append( ImportsMessages.getString("StudioImportBasePage.noProjectRoots") + //$NON-NLS-1$
					ImportsMessages.getString("StudioImportBasePage.makeSureStudioIsClosed") ); //$NON-NLS-1$
			
			if ( missingPaths.size() > 0 ) {
				msg.append(ImportsMessages.getString("StudioImportBasePage.theFollowingProjectsNotFound")); //$NON-NLS-1$
				for (String missingPath : missingPaths) {
					msg.append(missingPath + "\n"); //$NON-NLS-1$
				}
			}
			showMessage(msg.toString(), MessageDialog.ERROR);
			return null;
		}
		
		// With at least one root, missing paths are only reported as information, and the page
		// still advances.
		if ( missingPaths.size() > 0 ) {
			StringBuffer msg = new StringBuffer();
			msg.append(ImportsMessages.getString("StudioImportBasePage.theFollowingProjectsNotFound")); //$NON-NLS-1$
			for (String missingPath : missingPaths) {
				msg.append( missingPath + "\n"); //$NON-NLS-1$
			}
			showMessage(msg.toString(), MessageDialog.INFORMATION);
		}
		return super.getNextPage();
	}

	/**
	 * Returns `MessageDialog.OK` only when Continue (button index 0) closed the dialog; Cancel or
	 * closing the window gives `MessageDialog.CANCEL`.
	 */
	private int chooseConfig(String [] configs) {
		ConfigsDialog configsDialog = new ConfigsDialog(this, getShell());
		configsDialog.setConfigs(configs);
		// Continue is button index 0 and maps to OK; Cancel (index 1) and closing the window
		// (SWT.DEFAULT) map to MessageDialog.CANCEL.
		if(configsDialog.open() != MessageDialog.OK) {
			return MessageDialog.CANCEL;
		}
		return MessageDialog.OK;
	}

	/**
	 * Opens a modal dialog with a single OK button that is also the default, and returns once the
	 * user dismisses it.
	 */
	private void showMessage(String message, int type) {
		new MessageDialog(getShell(), 
				ImportsMessages.getString("StudioImportBasePage.importFromStudioError"),  //$NON-NLS-1$
				null,
				message, 
				type,
				new String[] { ImportsMessages.getString("StudioImportBasePage.okButton") },  //$NON-NLS-1$
				MessageDialog.OK).open();
	}
	
	

	/**
	 * STUDIO_PROJECT_FILE is listed here so that the provider's check on the .zpj path feeds into
	 * this page's validation.
	 */
	protected String[] getValidationPropertyNames() {
		return new String[]{"STUDIO_PROJECT_FILE", PROJECT_NAME, USE_DEFAULT_LOCATION, USER_DEFINED_LOCATION, DEFAULT_LOCATION }; //$NON-NLS-1$
	}

	/* (non javadoc)
	 * Method declared on WizardPage.
	 */
	public boolean canFlipToNextPage() {
		// Advancing needs both a complete page and a following page in the wizard's page group
		// manager; a missing wizard also blocks it.
		if (!isPageComplete())
			return false;

		// Only accept this page if the current page has a next page
		if (getWizard() == null ||
			!((DataModelWizard) getWizard()).getPageGroupManager().hasNextPage())
			return false;

		return true;

	}

	private static class ProjectFileListener implements ModifyListener {
		final StudioImportBasePage page;

		ProjectFileListener(StudioImportBasePage page)
		{
			this.page = page;
		}

		public void modifyText(ModifyEvent e) {
			String curr_val = page.fileEditor.getStringValue();
			
			File project_file = new File(curr_val);
			page.getDataModel().setProperty("STUDIO_PROJECT_FILE", curr_val); //$NON-NLS-1$
			
			// Paths that do not exist yet leave the project name alone, so partial typing never
			// overwrites it.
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

	private static class ConfigsDialog extends MessageDialog {
		private String [] configs = new String[0];
		private Combo configCombo = null;
		final StudioImportBasePage page;

		public ConfigsDialog(StudioImportBasePage page, Shell shell)
		{
			// Continue is button 0 and the default button; Cancel is button 1.
			super(shell, ImportsMessages.getString("StudioImportBasePage_zend5xConfiguration"), null, ImportsMessages.getString("StudioImportBasePage_weFoundMultipleConfigs"), MessageDialog.INFORMATION, new String[]{ImportsMessages.getString("StudioImportBasePage_continueButton"), ImportsMessages.getString("StudioImportBasePage_cancelButton")}, 0);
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
			// Preselecting the first entry makes `getSelectionIndex` give a valid index even if
			// the user never touches the combo, as long as the list is not empty.
			configCombo.select(0); 
			configCombo.setLayoutData(gd2);
	       
			return composite;
	    }
	    
	    public boolean close() {
	    	// Reads the selection before `super.close()` disposes the combo. This runs however the
	    	// dialog closes, so a cancel also updates `selectedConfig`, but that value is used
	    	// only after Continue.
	    	page.selectedConfig = configCombo.getSelectionIndex();
	    	return super.close();
	    }
	}
}
