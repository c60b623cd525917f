package org.eclipse.php.internal.core.includepath;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.dltk.core.IBuildpathEntry;
import org.eclipse.php.internal.core.project.ProjectOptions;

/**
 * Stand-in for the PHP tools' include path manager (no registry serves the PHP tools): the entries'
 * paths are appended to the project preference "includePath", separated by ';'.
 */
public class IncludePathManager {

	private static final IncludePathManager INSTANCE = new IncludePathManager();

	public static IncludePathManager getInstance() {
		return INSTANCE;
	}

	public void addEntriesToIncludePath(IProject project, List<IBuildpathEntry> entries) throws CoreException {
		StringBuilder includePath = new StringBuilder(new ProjectScope(project).getNode(ProjectOptions.NODE).get("includePath", "")); //$NON-NLS-1$ //$NON-NLS-2$
		for (IBuildpathEntry entry : entries) {
			if (includePath.length() > 0) {
				includePath.append(';');
			}
			includePath.append(entry.getPath().toString());
		}
		ProjectOptions.put(project, "includePath", includePath.toString()); //$NON-NLS-1$
	}
}
