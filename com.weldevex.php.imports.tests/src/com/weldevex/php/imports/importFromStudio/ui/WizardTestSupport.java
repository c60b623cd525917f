/*
 * Shared helpers that open the import wizards in the running workbench, drive them from the UI
 * thread, and create test files and projects. open works as File > Import does but without
 * blocking. openStudioWizard adds the two .zpj pages behind the licence page. next and finish run
 * one wizard step inside answeringDialogs, which polls for message dialogs on a timer, records
 * their messages and closes them so the step can return. All widget helpers must run on the UI
 * thread, because answeringDialogs uses Display.getCurrent().
 */
package com.weldevex.php.imports.importFromStudio.ui;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * Opens the wizards as the workbench does, answers the message dialogs they open, and makes test data.
 */
class WizardTestSupport {

	/**
	 * Ids under which the two wizards are registered in the workbench's import wizard registry.
	 */
	static final String STUDIO_ID = "com.weldevex.php.imports.importFromStudio.ui.StudioImportWizard";
	static final String STUDIO6_ID = "com.weldevex.php.imports.importFromStudio.ui.Studio6ImportWizard";

	static IWizardDescriptor descriptor(String id) {
		return PlatformUI.getWorkbench().getImportWizardRegistry().findWizard(id);
	}

	/**
	 * Opens the wizard as File > Import does: init with the workbench, then a wizard dialog.
	 */
	static WizardDialog open(IWorkbenchWizard wizard) {
		// AUTOMATED_MODE keeps ErrorDialog from opening its window, so only MessageDialogs need
		// answering.
		ErrorDialog.AUTOMATED_MODE = true;
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without blocking, open returns at once, and the test keeps driving the dialog from the
		// same thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * The Studio 5.x wizard from its descriptor, showing page 1: behind the licence check, the test
	 * adds the two pages itself.
	 */
	static WizardDialog openStudioWizard() throws Exception {
		StudioImportWizard wizard = (StudioImportWizard) descriptor(STUDIO_ID).createWizard();
		WizardDialog dialog = open(wizard);
		// Both pages share the wizard's data model, so values set on page 1 are seen by the
		// summary page.
		StudioImportBasePage basePage = new StudioImportBasePage(wizard.getDataModel(), "studioImportWizard.firstPage");
		StudioImportSummaryPage summaryPage = new StudioImportSummaryPage(wizard.getDataModel(), "studioImportWizard.secondPage");
		wizard.addPage(basePage);
		wizard.addPage(summaryPage);
		// The wizard's own basePage and summaryPage fields must refer to these instances; setField
		// searches only StudioImportWizard itself for them.
		setField(wizard, "basePage", basePage);
		setField(wizard, "summaryPage", summaryPage);
		// The page after the licence page is basePage, the first page added.
		dialog.showPage(wizard.getNextPage(dialog.getCurrentPage()));
		return dialog;
	}

	/**
	 * Types the .zpj path on page 1 and presses Next; returns the messages of the dialogs shown.
	 */
	static List<String> next(WizardDialog dialog, File zpj, int configChoice) {
		final StudioImportBasePage page = (StudioImportBasePage) dialog.getCurrentPage();
		// Setting the editor's text updates the data model; the check below expects this to have
		// produced the project.
		page.fileEditor.setStringValue(zpj.getAbsolutePath());
		// Without a project, page 1 would wait in its load loop.
		if (page.getDataModel().getProperty("IProjectCreationPropertiesNew.PROJECT") == null) {
			// The exception carries the name field and the model's validation status, to show why
			// no project was made.
			throw new IllegalStateException("no project for " + zpj + ", name '" + page.projectGroup.projectNameField.getText() + "', "
					+ page.getDataModel().validate());
		}
		final WizardDialog d = dialog;
		return answeringDialogs(configChoice, new Runnable() {
			public void run() {
				// getNextPage loads the .zpj and may open message dialogs; a null result keeps the
				// dialog on page 1, which the tests check after an error.
				IWizardPage next = page.getNextPage();
				if (next != null) {
					d.showPage(next);
				}
			}
		});
	}

	static List<String> finish(final WizardDialog dialog) {
		return answeringDialogs(0, new Runnable() {
			public void run() {
				// Dialogs opened while finishing are answered with combo index 0.
				dialog.getCurrentPage().getWizard().performFinish();
			}
		});
	}

	/**
	 * Runs the action; each message dialog it opens is read and closed (a combo in it set to
	 * comboIndex first; with a negative comboIndex its window is closed, as Escape does).
	 */
	static List<String> answeringDialogs(final int comboIndex, Runnable action) {
		final List<String> messages = new ArrayList<String>();
		final Display display = Display.getCurrent();
		// A one-element array, so the timer runnable sees the flag change after the action
		// returns.
		final boolean[] running = { true };
		// The action opens modal dialogs that run their own event loop on this thread, and
		// timerExec runnables run inside that loop, so open dialogs are found and answered every
		// 100 ms.
		display.timerExec(100, new Runnable() {
			public void run() {
				if (!running[0]) {
					return;
				}
				for (Shell shell : display.getShells()) {
					// A JFace window stores itself as its shell's data, which is how the
					// MessageDialog is reached from its shell.
					if (shell.getData() instanceof MessageDialog && shell.isVisible()) {
						MessageDialog dialog = (MessageDialog) shell.getData();
						// The text is read from the private message field declared in
						// IconAndMessageDialog.
						messages.add((String) getField(dialog, IconAndMessageDialog.class, "message"));
						selectCombo(shell, comboIndex);
						if (comboIndex < 0) {
							shell.close();
						} else {
							dialog.close();
						}
					}
				}
				// Reschedules itself; once running is cleared, the next tick returns without
				// rescheduling, which ends the polling.
				display.timerExec(100, this);
			}
		});
		try {
			action.run();
		} finally {
			running[0] = false;
		}
		return messages;
	}

	private static void selectCombo(org.eclipse.swt.widgets.Composite parent, int index) {
		// Depth first through nested composites, setting the index on every Combo; SWT ignores an
		// out-of-range index such as -1, so the combo stays unchanged.
		for (Control child : parent.getChildren()) {
			if (child instanceof Combo) {
				((Combo) child).select(index);
			} else if (child instanceof org.eclipse.swt.widgets.Composite) {
				selectCombo((org.eclipse.swt.widgets.Composite) child, index);
			}
		}
	}

	static Object getField(Object target, Class<?> type, String name) {
		try {
			// Searches only the given class, so a private field of a superclass is read by passing
			// that superclass.
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
		// Unlike getField, this searches only the target's runtime class, so the field must be
		// declared there.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	static File tempDir() throws Exception {
		// A fresh folder on each call; the tests do not delete these folders.
		return Files.createTempDirectory("imports").toFile();
	}

	static File write(File dir, String path, String content) throws Exception {
		File file = new File(dir, path);
		// Parent folders are created as needed, so nested paths such as lib/util.php work; an
		// existing file is overwritten.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	static File zpj(File dir, String name, String roots) throws Exception {
		// A version 5.5 document whose project_roots entity holds the given root entries
		// unchanged.
		return write(dir, name + ".zpj", "<?xml version=\"1.0\"?>\n<project version=\"5.5\">\n<project_entity ID=\"project_roots\">\n"
				+ roots + "</project_entity>\n</project>\n");
	}

	static String vfile(File file) {
		// Root entries always carry absolute paths.
		return "<vfile name=\"" + file.getAbsolutePath() + "\"/>\n";
	}

	/**
	 * Returns a handle only; the project need not exist.
	 */
	static IProject project(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	static void deleteProjects() throws CoreException {
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			// Both flags are true, so the files on disk go too and the next test can reuse the
			// name.
			project.delete(true, true, null);
		}
	}
}
