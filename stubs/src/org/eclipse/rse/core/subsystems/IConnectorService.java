package org.eclipse.rse.core.subsystems;

import org.eclipse.rse.core.model.IPropertySet;

/**
 * Stand-in for a remote systems connector service (no registry serves the remote systems plug-ins).
 */
public interface IConnectorService {

	void setPort(int port);

	int getPort();

	IPropertySet[] getPropertySets();
}
