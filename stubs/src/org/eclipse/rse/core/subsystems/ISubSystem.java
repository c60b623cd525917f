package org.eclipse.rse.core.subsystems;

/**
 * Stand-in for a remote systems subsystem (no registry serves the remote systems plug-ins).
 */
public interface ISubSystem {

	IConnectorService getConnectorService();
}
