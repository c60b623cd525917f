package com.weldevex.php.imports.importFromStudio.shareProject;

import com.weldevex.php.ui.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.core.RepositoryProvider;

/**
 * Chooses the operation that connects a project to its repository type.
 */
public class ShareProjectOperationsFactory {

	private static final String CVS_PROVIDER_ID = "org.eclipse.team.cvs.core.cvsnature"; //$NON-NLS-1$

	private static final String SVN_PROVIDER_ID = "org.eclipse.team.svn.core.svnnature"; //$NON-NLS-1$

	/**
	 * @param repositoryType "CVS" or "SVN"; any other type leaves the project unshared
	 */
	public static IShareProjectOperation createOperation(String repositoryType) {
		if ("CVS".equals(repositoryType)) { //$NON-NLS-1$
			return new MapOperation(CVS_PROVIDER_ID);
		}
		if ("SVN".equals(repositoryType)) { //$NON-NLS-1$
			return new MapOperation(SVN_PROVIDER_ID);
		}
		return new MapOperation(null);
	}

	private static class MapOperation implements IShareProjectOperation {
		private final String providerId;

		MapOperation(String providerId) {
			this.providerId = providerId;
		}

		public void shareProject(IProject project, IProgressMonitor monitor) {
			if (providerId == null) {
				return;
			}
			try {
				RepositoryProvider.map(project, providerId);
			} catch (CoreException e) {
				Logger.logException(e);
			}
		}
	}
}
