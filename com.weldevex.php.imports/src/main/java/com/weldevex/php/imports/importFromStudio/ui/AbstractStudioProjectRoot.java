package com.weldevex.php.imports.importFromStudio.ui;

import org.eclipse.core.resources.IProject;

/**
 * A root of a Studio 5.x project, and the workspace project it is imported into.
 */
public abstract class AbstractStudioProjectRoot {

	/**
	 * Switch read by the import wizard; it is 0, so the code runs as its comments describe.
	 */
	public static final int isYes = 0;

	private IProject project = null;

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public abstract String getLocation();

	/**
	 * The label of the root in the summary tree.
	 */
	public String getLabel() {
		return getLocation();
	}
}
