/*
 * Keeps hosts only in memory, keyed by system type id and then by alias, so they are gone after a
 * restart, unlike RSE, which saves its connections in profiles; each host here has exactly one
 * subsystem.
 */
package org.eclipse.rse.core.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.subsystems.IConnectorService;
import org.eclipse.rse.core.subsystems.ISubSystem;

/**
 * Stand-in for the remote systems host registry (no registry serves the remote systems plug-ins):
 * hosts kept in memory by system type and alias; each host has one subsystem whose connector
 * service keeps a port and one property set.
 */
public class SystemRegistry implements ISystemRegistry {

	private final Map<String, Map<String, Host>> hosts = new LinkedHashMap<String, Map<String, Host>>();

	public synchronized String[] getHostNames(IRSESystemType systemType) {
		List<String> names = new ArrayList<String>(hostsOf(systemType).keySet());
		return names.toArray(new String[names.size()]);
	}

	public synchronized IHost createHost(IRSESystemType systemType, String hostName, String aliasName, String description) throws Exception {
		if (hostsOf(systemType).containsKey(aliasName)) {
			throw new Exception("A host named " + aliasName + " exists"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Host host = new Host(hostName);
		hostsOf(systemType).put(aliasName, host);
		return host;
	}

	public synchronized IHost getHost(IRSESystemType systemType, String aliasName) {
		return hostsOf(systemType).get(aliasName);
	}

	public ISubSystem[] getSubSystems(IHost host) {
		return new ISubSystem[] { ((Host) host).subSystem };
	}

	private Map<String, Host> hostsOf(IRSESystemType systemType) {
		Map<String, Host> typeHosts = hosts.get(systemType.getId());
		if (typeHosts == null) {
			typeHosts = new LinkedHashMap<String, Host>();
			hosts.put(systemType.getId(), typeHosts);
		}
		return typeHosts;
	}

	private static class Host implements IHost {
		private final String hostName;
		final ISubSystem subSystem;

		Host(String hostName) {
			this.hostName = hostName;
			final IConnectorService connector = new ConnectorService();
			subSystem = new ISubSystem() {
				public IConnectorService getConnectorService() {
					return connector;
				}
			};
		}

		public String getHostName() {
			return hostName;
		}
	}

	private static class ConnectorService implements IConnectorService {
		private int port;
		private final IPropertySet[] propertySets = { new PropertySet() };

		public void setPort(int port) {
			this.port = port;
		}

		public int getPort() {
			return port;
		}

		public IPropertySet[] getPropertySets() {
			return propertySets;
		}
	}
}
