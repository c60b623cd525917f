package com.weldevex.php.imports.importFromStudio.ui;

import com.weldevex.php.imports.ImportsMessages;

import java.io.File;

/**
 * A resource transfer container representing simple file system resources.
 *
 */
public class FileSystemProjectRoot extends AbstractStudioProjectRoot {
	/**
	 * Identity of this root: equals and hashCode both rest on the file, so two roots for the same
	 * file are equal.
	 */
	private File file = null;
	private String name = ""; //$NON-NLS-1$
	private String description = ""; //$NON-NLS-1$

	public FileSystemProjectRoot(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Gets the file location.
	 * @return String
	 */
	@Override
	public String getLocation() {
		// Throws NullPointerException if the root was built with a null file.
		return file.toString();
	}

	/**
	 * Gets the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		if (name == null) {
			this.name = ""; //$NON-NLS-1$
			return;
		}
		this.name = name;
	}

	/**
	 * Gets the description.
	 * @return String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 * @param description The description to set
	 */
	public void setDescription(String description) {
		if (description == null) {
			this.description = ""; //$NON-NLS-1$
			return;
		}
		this.description = description;
	}

	/**
	 * Unlike getLocation, tolerates a null file and reports false.
	 */
	public boolean isDirectory() {
		return file != null && file.isDirectory();
	}

	/* (Non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(ImportsMessages
				.getString("StudioProjectRoot_FileProjectRoot")); //$NON-NLS-1$
		result.append(getFile().getAbsolutePath());
		return result.toString();
	}

	/* (Non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Must stay consistent with equals, which compares the same field.
		return file.hashCode();
	}

	/* (Non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FileSystemProjectRoot) {
			FileSystemProjectRoot that = (FileSystemProjectRoot)obj;
			return file.equals(that.getFile());
		}
		return false;
	}
}
