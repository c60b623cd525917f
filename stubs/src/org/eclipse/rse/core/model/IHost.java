package org.eclipse.rse.core.model;

/**
 * Stand-in for a remote systems host (no registry serves the remote systems plug-ins).
 */
public interface IHost {

	String getHostName();
}
