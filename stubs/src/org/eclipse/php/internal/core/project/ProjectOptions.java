package org.eclipse.php.internal.core.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.php.internal.core.PHPVersion;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Stand-in for the PHP tools' project options (no registry serves the PHP tools): the options are
 * stored in the project's preferences, node "org.eclipse.php.core".
 */
public class ProjectOptions {

	public static final String NODE = "org.eclipse.php.core"; //$NON-NLS-1$

	public static boolean setPhpVersion(PHPVersion version, IProject project) throws CoreException {
		put(project, "phpVersion", version.name()); //$NON-NLS-1$
		return true;
	}

	public static boolean setSupportingAspTags(boolean value, IProject project) throws CoreException {
		put(project, "aspTags", Boolean.toString(value)); //$NON-NLS-1$
		return true;
	}

	/**
	 * Stores one value in the project's preferences; shared by the PHP tools stand-ins.
	 */
	public static void put(IProject project, String key, String value) throws CoreException {
		IEclipsePreferences node = new ProjectScope(project).getNode(NODE);
		node.put(key, value);
		try {
			node.flush();
		} catch (BackingStoreException e) {
			throw new CoreException(new Status(IStatus.ERROR, NODE, e.getMessage(), e));
		}
	}
}
