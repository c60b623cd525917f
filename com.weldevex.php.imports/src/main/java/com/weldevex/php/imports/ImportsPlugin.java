/*
 * Activator for the import plug-in: start publishes this instance through getDefault, and stop
 * disposes the image registry, if one was created, and clears both statics before the platform's
 * own shutdown.
 */
package com.weldevex.php.imports;

import org.eclipse.php.internal.ui.util.ImageDescriptorRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the import wizards plug-in.
 */
public class ImportsPlugin extends AbstractUIPlugin {

	private static final String FEATURE_ID = "com.weldevex.php.imports.feature"; //$NON-NLS-1$

	private static ImportsPlugin plugin;

	private static ImageDescriptorRegistry imageDescriptorRegistry;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// The registry is only built on the first getImageDescriptorRegistry call, so it may still
		// be null here.
		if (imageDescriptorRegistry != null) {
			imageDescriptorRegistry.dispose();
			imageDescriptorRegistry = null;
		}
		// After stop, getDefault returns null until the next start.
		plugin = null;
		super.stop(context);
	}

	public static ImportsPlugin getDefault() {
		return plugin;
	}

	public String getPluginId() {
		return getBundle().getSymbolicName();
	}

	/**
	 * The feature that the licence check is asked about.
	 */
	public String getFeatureId() {
		return FEATURE_ID;
	}

	/**
	 * Synchronized so that two first calls at the same time build only one registry; after stop
	 * has disposed and nulled it, the next call builds a new one.
	 */
	public static synchronized ImageDescriptorRegistry getImageDescriptorRegistry() {
		if (imageDescriptorRegistry == null) {
			imageDescriptorRegistry = new ImageDescriptorRegistry();
		}
		return imageDescriptorRegistry;
	}
}
