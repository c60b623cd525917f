/*
 * Extends the project creation data model with a STUDIO_PROJECT_FILE property and checks that it
 * names an existing .zpj or .ZPJ file that is not a directory. Every other property, and a file
 * that passes, goes to the inherited validation.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import com.weldevex.php.imports.ImportsMessages;

import java.io.File;
import java.util.Set;

import org.eclipse.core.internal.resources.ResourceStatus;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.wst.common.frameworks.internal.operations.ProjectCreationDataModelProviderNew;

/**
 * Provides the data model for the import from Studio project wizard.
 * 
 */
public class StudioImportDataModelProvider extends ProjectCreationDataModelProviderNew {
	
	public Set getPropertyNames() {
        Set iPropertyNames = super.getPropertyNames();
        // The name, location and default-location properties are added again, which changes
        // nothing if the inherited set already holds them, since a set keeps no duplicates.
        iPropertyNames.add("STUDIO_PROJECT_FILE"); //$NON-NLS-1$
        iPropertyNames.add(PROJECT_NAME);
        iPropertyNames.add(USE_DEFAULT_LOCATION);
        iPropertyNames.add(USER_DEFINED_LOCATION);
        iPropertyNames.add(DEFAULT_LOCATION);
        
        return iPropertyNames;
    }
	
	public IStatus validate(String name) {
		
		if (name.equals("STUDIO_PROJECT_FILE")) { //$NON-NLS-1$
			String value = getDataModel().getStringProperty("STUDIO_PROJECT_FILE"); //$NON-NLS-1$
			// One error status serves both rejections below, so a missing file, a directory and a
			// wrong extension all produce the same message.
			IStatus status = new ResourceStatus(IResourceStatus.INVALID_VALUE, ImportsMessages.getString("StudioImportDataModelProvider.musProvideValidZPJLocation")); //$NON-NLS-1$
			File file = new File(value);
			
			if ( ! file.exists() || file.isDirectory()) {
				return status;
			}
			
			// The suffix check is case-sensitive for mixed case: `a.zpj` and `a.ZPJ` pass, while
			// `a.Zpj` is rejected.
			if ( ! (value.endsWith(".zpj") || value.endsWith(".ZPJ"))) { //$NON-NLS-1$ //$NON-NLS-2$
				return status;
			}
		}
		
		return super.validate(name);
	}

}
