package com.weldevex.php.imports.importFromStudio.ui;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.wizards.datatransfer.IImportStructureProvider;
import org.eclipse.ui.wizards.datatransfer.ImportOperation;

/**
 * The platform's import operation, copying the chosen files of a root into a project.
 */
public class FileSystemImportOperation extends ImportOperation {

	public FileSystemImportOperation(IPath containerPath, Object source, IImportStructureProvider provider,
			IOverwriteQuery overwriteImplementor, List filesToImport) {
		super(containerPath, source, provider, overwriteImplementor, filesToImport);
	}
}
