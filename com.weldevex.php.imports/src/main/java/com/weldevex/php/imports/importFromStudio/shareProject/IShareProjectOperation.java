package com.weldevex.php.imports.importFromStudio.shareProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Connects an imported project to the repository of its root.
 */
public interface IShareProjectOperation {

	void shareProject(IProject project, IProgressMonitor monitor);
}
