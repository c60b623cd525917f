/*
 * Runs the import of Studio 6 projects through a wizard with a single projects page. `init` stores
 * the window title, the page image and the workbench selection, and `addPages` later passes that
 * selection to the page it builds. So the selection reaches the page only when `init` runs first.
 * `performFinish` leaves project creation to the page, then asks the page's processor which
 * include path variables were not imported. If there are any, it lists them in a warning sheet
 * before returning the page's result.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import com.weldevex.php.imports.ImportsImages;
import com.weldevex.php.imports.ImportsMessages;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

/**
 * Imports Studio 6 projects into the workspace.
 * 
 */
public class Studio6ImportWizard extends Wizard implements IImportWizard {
	/**
	 * Created in `addPages`; `performCancel` and `performFinish` dereference it, so they need
	 * `addPages` to have run.
	 */
	private Studio6WizardProjectsImportPage projectsPage;

	private IStructuredSelection selection = null;
	private String importName = null;
	
	/**
	 * Static, so the localized text is looked up once, when the class is initialized, and shared
	 * by every wizard instance.
	 */
	private static final String notImportedMessage = 
		ImportsMessages.getString("Studio6ImportWizard.0");  //$NON-NLS-1$

	public Studio6ImportWizard() {
		this(null);
	}

	public Studio6ImportWizard(String importName) {
		this.importName = importName;

		setNeedsProgressMonitor(true);

		IDEWorkbenchPlugin.getDefault().getDialogSettings();
	}

	public void addPages() {
		super.addPages();

		projectsPage = new Studio6WizardProjectsImportPage(ImportsMessages
				.getString("StudioImportBasePage_importFromStudioForEclipse6Title"), //$NON-NLS-1$
				importName,
				selection);
		addPage(projectsPage);
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		
		setWindowTitle(ImportsMessages.getString("StudioImportWizard.1")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(ImportsImages.studioProjectWizardImage);

		// Only kept here; it takes effect when `addPages` builds the page after this call.
		selection = currentSelection;
	}

	public boolean performCancel() {
		projectsPage.performCancel();

		return true;
	}

	public boolean performFinish() {
		
		// The result is captured before the warning is built and opened, so showing the list never
		// changes what the wizard reports.
		boolean result = projectsPage.createProjects();
		
		// if there's anything in the list of ignored Include Path variables, show it.
		List stringList = projectsPage.getProcessor().getNotImportedIncludePathVariableNames();
		
		if (stringList != null && stringList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			// The message is followed by a blank line and then one name per line; for the names
			// `A` and `B` the text becomes message + "\n\nA\nB\n".
			sb.append(notImportedMessage).append("\n\n"); //$NON-NLS-1$
			
			Iterator it = stringList.iterator();
			while (it.hasNext()) {
				sb.append((String)it.next()).append("\n"); //$NON-NLS-1$
			}
			
			MessageDialog dialog = new SheetMessageDialog(
					getContainer().getShell(),
					ImportsMessages.getString("StudioImportBasePage_importFromStudioForEclipse6Title"), //$NON-NLS-1$
					null, // accept the default window icon
					sb.toString(), 
					MessageDialog.WARNING, 
					new String[] { IDialogConstants.OK_LABEL }, 
					0		// OK is the default
			);

			// `syncExec` runs the opener on the display thread of the current page's control and
			// waits for it to finish, so `performFinish` returns only once the dialog has been
			// dismissed.
			getContainer().getCurrentPage().getControl().getDisplay().syncExec(new DialogOpener(dialog));
		}
		
		return result;
	}

	private static class SheetMessageDialog extends MessageDialog {

		SheetMessageDialog(Shell shell, String title, Image image, String message, int dialogImageType, String[] buttonLabels, int defaultButtonIndex)
		{
			super(shell, title, image, message, dialogImageType, buttonLabels, defaultButtonIndex);
		}

		protected int getShellStyle() {
			// Adds `SWT.SHEET`, so on platforms that support sheets the warning attaches to the
			// wizard shell instead of opening a free-standing window.
			return super.getShellStyle() | SWT.SHEET;
		}
	}

	private static class DialogOpener implements Runnable {
		private final MessageDialog dialog;

		DialogOpener(MessageDialog dialog)
		{
			this.dialog = dialog;
		}

		public void run() {
			dialog.open();
		}
	}
}
