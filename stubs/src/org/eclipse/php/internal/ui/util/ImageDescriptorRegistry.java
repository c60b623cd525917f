package org.eclipse.php.internal.ui.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Stand-in for the PHP tools UI image registry (no registry serves the PHP tools): creates one
 * image per descriptor and keeps it until dispose.
 */
public class ImageDescriptorRegistry {

	private final Map<ImageDescriptor, Image> images = new HashMap<ImageDescriptor, Image>();

	public synchronized Image get(ImageDescriptor descriptor) {
		Image image = images.get(descriptor);
		if (image == null) {
			image = descriptor.createImage();
			images.put(descriptor, image);
		}
		return image;
	}

	public synchronized void dispose() {
		for (Image image : images.values()) {
			image.dispose();
		}
		images.clear();
	}
}
