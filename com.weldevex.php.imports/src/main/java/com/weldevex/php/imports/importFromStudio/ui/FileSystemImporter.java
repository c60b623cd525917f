package com.weldevex.php.imports.importFromStudio.ui;

import com.weldevex.php.imports.ImportsMessages;
import com.weldevex.php.ui.Logger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.wizards.datatransfer.FileSystemStructureProvider;

/**
 * A facility for importing files & folders into the workspace from the local file
 * system.
 *
 */
public class FileSystemImporter implements IOverwriteQuery {
	private IWizardContainer container;

	/**
	 * Constructs an importer that imports file system resources.
	 * 
	 * @param container - the associated wizard container
	 */
	public FileSystemImporter(IWizardContainer container) {
		this.container = container;
	}

	/**
	 * Copies the source files to the specified location
	 * @param project - the destination project
	 * @param rootObjects - the source resources
	 * @param createContainers - should containers be created
	 * @return boolean - indicates whether the copying succeeded
	 */
	public boolean importRoots(IProject project, FileSystemProjectRoot[] rootObjects, boolean createContainers) {

		// Stops at the first root that fails; roots imported before it stay in the workspace. An
		// empty array returns true.
		for (int i = 0; i < rootObjects.length; i++) {

			if (!importRoot(project, rootObjects[i], createContainers))
				return false;
		}

		return true;
	}

	/**
	 * Copies the source file to the specified location.
	 * 
	 * @param project - the destination project
	 * @param rootObject - source file
	 * @param createContainers - should containers be created
	 * @return boolean - indicates whether the copying succeeded
	 */
	public boolean importRoot(IProject project, FileSystemProjectRoot rootObject, boolean createContainers) {

		if (!importFile(container, project, rootObject.getFile(), createContainers))
			return false;

		return true;
	}

	/**
	 * Copies the source file to the specified location.
	 * 
	 * @param container - the associated wizard container
	 * @param project - the destination project
	 * @param source - source file
	 * @param createContainers - should containers be created
	 * @return boolean - indicates whether the copying succeeded
	 */
	private boolean importFile(IWizardContainer container, 
							   IProject project, 
							   File source, 
							   boolean createContainers)
	{
		// Stays empty for an empty folder, so nothing is imported and the call still reports
		// success.
		ArrayList files = new ArrayList();

		// A folder contributes every file found under it, while a plain file is imported on its
		// own.
		if (source.isDirectory()) {
			files = collectFiles(source);
		} else
			files.add(source);

		if (files.size() > 0) {
			
			// Measuring paths from the parent keeps the folder's own name under the project, e.g.
			// /a/b/c.php from root /a/b lands at b/c.php.
			if (createContainers)
				source = source.getParentFile();

			if (!runImport(source, files, project, createContainers))
				return false;
		}
		
		return true;
	}

	/**
	 * Initiates the copying operation.
	 * 
	 * @param source - the source directory
	 * @param files - source file
	 * @param project - destination project
	 * @param createContainers - should containers be created
	 * @return boolean - indicates if the operation succeeded
	 */
	private boolean runImport(File source, 
							  ArrayList files,
							  IProject project, 
							  boolean createContainers) 
	{
		// Imports into the project's workspace path, reading from disk through the standard file
		// system structure provider.
		FileSystemImportOperation operation = 
			new FileSystemImportOperation(project.getFullPath(), source, FileSystemStructureProvider.INSTANCE, this, files);

		operation.setContext(container.getShell());

		// Existing workspace files are kept rather than replaced, and copies are made instead of
		// links.
		operation.setOverwriteResources(false);
		operation.setCreateLinks(false);
		// Paths are taken relative to source; the full path from the file system root would
		// otherwise be rebuilt under the project.
		operation.setCreateContainerStructure(false);

		return runOperation(operation);
	}

	/**
	 * Runs the given operation in the context of this wizard's container.
	 * 
	 * @param operation the operation to run
	 */
	protected boolean runOperation(FileSystemImportOperation operation) {
		
		try {
			// Forked and cancelable, so the UI stays responsive and a user cancel arrives as
			// InterruptedException.
			container.run(true, true, operation);
		} catch (InterruptedException e) {
			Logger.logException(e);
			return false;
		} catch (InvocationTargetException e) {
			Logger.logException(e);
			return false;
		}

		// A finished run can still carry problems; any non-OK status is shown to the user and
		// counts as failure.
		IStatus status = operation.getStatus();

		if (!status.isOK()) {
			
			ErrorDialog.openError(container.getShell(), ImportsMessages
					.getString("FileSystemImporter_fileSystemImportProblems"), //$NON-NLS-1$
					null, status);
		
			return false;
		}
		
		return true;
	}

	/**
	 * Returns a list of the files from the folder sub-tree.
	 * 
	 * @return java.util.ArrayList
	 */
	private ArrayList collectFiles(File folder) {
		
		ArrayList matchedFiles = new ArrayList();
		addFiles(folder, matchedFiles);

		return matchedFiles;
	}

	/**
	 * Adds to the given result collection all files in the folder sub-tree,
	 * skipping .cache folders and the project description files.
	 * 
	 * @param matchedFiles - list of matched files
	 * @param folder - current folder
	 */
	private void addFiles(File folder, ArrayList matchedFiles) {

		// Null when the folder cannot be read, in which case that sub-tree is silently skipped.
		File[] files = folder.listFiles();
		if (files == null)
			return;

		for (int i = 0; i < files.length; i++) {

			if (files[i].isDirectory()) {

				// Cache folders are not descended into.
				if (files[i].getName().equals(".cache")) //$NON-NLS-1$
					continue;

				addFiles(files[i], matchedFiles);

				continue;
			}

			// .classpath and .project files are never copied; the destination project has its own.
			if (files[i].getName().equals(".classpath") || //$NON-NLS-1$
				files[i].getName().equals(".project") || //$NON-NLS-1$
				files[i].getName().equals(".projectOptions")) //$NON-NLS-1$
				continue;

			matchedFiles.add(files[i]);
		}
	}

	/** 
	 * Queries whether it is acceptable to overwrite an existing file: it is not.
	 */
	public String queryOverwrite(String pathString) {
		return NO;
	}
}
