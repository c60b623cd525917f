package org.eclipse.rse.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.rse.core.model.ISystemRegistry;
import org.eclipse.rse.core.model.SystemRegistry;

/**
 * Stand-in for the remote systems core plug-in (no registry serves the remote systems plug-ins):
 * the FTP and SSH system types and one host registry, kept in memory.
 */
public class RSECorePlugin {

	private static final Map<String, IRSESystemType> SYSTEM_TYPES = new HashMap<String, IRSESystemType>();

	static {
		for (final String id : Arrays.asList("org.eclipse.rse.systemtype.ftp", "org.eclipse.rse.systemtype.ssh")) { //$NON-NLS-1$ //$NON-NLS-2$
			SYSTEM_TYPES.put(id, new IRSESystemType() {
				public String getId() {
					return id;
				}
			});
		}
	}

	private static final IRSECoreRegistry CORE_REGISTRY = new IRSECoreRegistry() {
		public IRSESystemType getSystemTypeById(String id) {
			return SYSTEM_TYPES.get(id);
		}
	};

	private static final ISystemRegistry SYSTEM_REGISTRY = new SystemRegistry();

	public static IRSECoreRegistry getTheCoreRegistry() {
		return CORE_REGISTRY;
	}

	public static ISystemRegistry getTheSystemRegistry() {
		return SYSTEM_REGISTRY;
	}
}
