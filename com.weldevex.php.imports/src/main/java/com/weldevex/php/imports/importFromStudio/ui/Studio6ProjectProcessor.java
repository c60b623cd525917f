package com.weldevex.php.imports.importFromStudio.ui;

import com.weldevex.php.core.utils.xml.XMLUtils;
import com.weldevex.php.ui.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the include path of an imported Studio 6 project (its .projectOptions file). Include path
 * variables are not carried over; their names are collected once each, in file order.
 */
public class Studio6ProjectProcessor {

	private final List<String> notImportedIncludePathVariableNames = new ArrayList<String>();

	public void process(IProject project) {
		File options = new File(project.getLocation().toFile(), ".projectOptions"); //$NON-NLS-1$
		if (!options.isFile()) {
			return;
		}
		try {
			NodeList entries = XMLUtils.loadDocument(options.getAbsolutePath()).getElementsByTagName("includepathentry"); //$NON-NLS-1$
			for (int i = 0; i < entries.getLength(); i++) {
				Element entry = (Element) entries.item(i);
				if ("var".equals(entry.getAttribute("kind"))) { //$NON-NLS-1$ //$NON-NLS-2$
					String name = new Path(entry.getAttribute("path")).segment(0); //$NON-NLS-1$
					if (name != null && !notImportedIncludePathVariableNames.contains(name)) {
						notImportedIncludePathVariableNames.add(name);
					}
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public List<String> getNotImportedIncludePathVariableNames() {
		return notImportedIncludePathVariableNames;
	}
}
