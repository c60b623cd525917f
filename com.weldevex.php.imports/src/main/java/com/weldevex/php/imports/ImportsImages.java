/*
 * Holds the image descriptors of the import wizards, each built once from a file under the icons
 * folder when the class is loaded.
 */
package com.weldevex.php.imports;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Images of the import wizards, from the plug-in's icons folder.
 */
public class ImportsImages {

	public static final ImageDescriptor studioProjectWizardImage = create("studio_project_wizard.png"); //$NON-NLS-1$

	public static final ImageDescriptor versionedPhpProjectImage = create("versioned_php_project.png"); //$NON-NLS-1$

	public static final ImageDescriptor importedFolderImage = create("imported_folder.png"); //$NON-NLS-1$

	public static final ImageDescriptor importedFileImage = create("imported_file.png"); //$NON-NLS-1$

	public static final ImageDescriptor importedFtpImage = create("imported_ftp.png"); //$NON-NLS-1$

	private static ImageDescriptor create(String name) {
		// The leading slash makes the path absolute on the class loader's path instead of relative
		// to this package.
		return ImageDescriptor.createFromURL(ImportsImages.class.getResource("/icons/" + name)); //$NON-NLS-1$
	}
}
