package org.eclipse.rse.ui;

/**
 * Stand-in for the remote systems UI plug-in (no registry serves the remote systems plug-ins): its
 * in-memory host registry is always active.
 */
public class RSEUIPlugin {

	public static boolean isTheSystemRegistryActive() {
		return true;
	}
}
