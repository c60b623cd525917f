package org.eclipse.php.internal.ui.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Stand-in for the PHP tools UI images (no registry serves the PHP tools): the PHP project image is
 * the workbench's project image.
 */
public class PHPPluginImages {

	public static final ImageDescriptor DESC_OBJS_PHP_PROJECT = PlatformUI.getWorkbench().getSharedImages()
			.getImageDescriptor(IDE.SharedImages.IMG_OBJ_PROJECT);
}
