package org.eclipse.dltk.core;

import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for a DLTK build path entry (no registry serves DLTK).
 */
public interface IBuildpathEntry {

	IPath getPath();
}
