package org.eclipse.dltk.core;

import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for DLTK core (no registry serves DLTK): makes source build path entries.
 */
public class DLTKCore {

	public static IBuildpathEntry newSourceEntry(final IPath path) {
		return new IBuildpathEntry() {
			public IPath getPath() {
				return path;
			}
		};
	}
}
