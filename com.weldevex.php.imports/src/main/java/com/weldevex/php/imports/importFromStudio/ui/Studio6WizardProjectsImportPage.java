/*
 * Wraps the platform's existing-projects import so that each checked project which ends up in the
 * workspace is passed to one shared Studio 6 processor. That processor is kept for the page's
 * lifetime, so callers read the collected variable names from it after finishing.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.internal.wizards.datatransfer.WizardProjectsImportPage;

/**
 * The platform's existing projects import page; each project it creates is handed to the Studio 6
 * project processor.
 */
public class Studio6WizardProjectsImportPage extends WizardProjectsImportPage {

	private final Studio6ProjectProcessor processor = new Studio6ProjectProcessor();

	public Studio6WizardProjectsImportPage(String pageName, String initialPath, IStructuredSelection currentSelection) {
		super(pageName, initialPath, currentSelection);
	}

	public boolean createProjects() {
		// Project names are taken from the checked records before the platform runs its creation
		// step.
		List<String> names = new ArrayList<String>();
		for (Object checked : getProjectsList().getCheckedElements()) {
			names.add(((ProjectRecord) checked).getProjectName());
		}
		boolean result = super.createProjects();
		for (String name : names) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			// A checked project that the platform did not create does not exist and is skipped.
			if (project.exists()) {
				// Every project goes through the same processor, so variable names gather across
				// all imported projects, each name once.
				processor.process(project);
			}
		}
		// The platform's result is returned unchanged; processing errors are only logged and do
		// not affect it.
		return result;
	}

	public Studio6ProjectProcessor getProcessor() {
		return processor;
	}
}
