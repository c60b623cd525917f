package org.eclipse.team.svn.core;

import org.eclipse.team.core.RepositoryProvider;

/**
 * Stand-in for the SVN client plug-in's team provider (no registry serves an SVN provider): a
 * project mapped to it is shared with SVN; it does no repository work.
 */
public class SVNTeamProvider extends RepositoryProvider {

	public static final String ID = "org.eclipse.team.svn.core.svnnature"; //$NON-NLS-1$

	public String getID() {
		return ID;
	}

	public void configureProject() {
	}

	public void deconfigure() {
	}
}
