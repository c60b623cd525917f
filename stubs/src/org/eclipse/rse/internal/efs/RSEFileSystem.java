package org.eclipse.rse.internal.efs;

import java.net.URI;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.provider.FileSystem;
import org.eclipse.core.runtime.Path;

/**
 * Stand-in for the remote systems file system (no registry serves the remote systems plug-ins):
 * rse://HOST/PATH is PATH in the local folder that the system property "rse.stub.folder" names,
 * which stands for the remote host.
 */
public class RSEFileSystem extends FileSystem {

	public static final String FOLDER_PROPERTY = "rse.stub.folder"; //$NON-NLS-1$

	public IFileStore getStore(URI uri) {
		String folder = System.getProperty(FOLDER_PROPERTY);
		if (folder == null) {
			return EFS.getNullFileSystem().getStore(new Path(uri.getPath()));
		}
		return EFS.getLocalFileSystem().getStore(new Path(folder).append(uri.getPath()));
	}
}
