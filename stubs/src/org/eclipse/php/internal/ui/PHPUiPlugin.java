package org.eclipse.php.internal.ui;

import org.eclipse.php.internal.ui.util.ImageDescriptorRegistry;

/**
 * Stand-in for the PHP tools UI plug-in (no registry serves the PHP tools): holds its image registry.
 */
public class PHPUiPlugin {

	private static ImageDescriptorRegistry imageDescriptorRegistry;

	public static synchronized ImageDescriptorRegistry getImageDescriptorRegistry() {
		if (imageDescriptorRegistry == null) {
			imageDescriptorRegistry = new ImageDescriptorRegistry();
		}
		return imageDescriptorRegistry;
	}
}
