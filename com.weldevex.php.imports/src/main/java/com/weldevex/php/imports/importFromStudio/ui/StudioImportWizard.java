/*
 * Runs a two-page import wizard that reads its roots through a ZPJProcessor. On Finish it turns
 * the file-system roots into workspace projects and the FTP or SSH roots into linked resources.
 * prePerformFinish reads the target project and description from the shared data model. It then
 * either imports every root into that one project, or creates, shares and configures one PHP
 * project per root. Remote roots are registered as RSE hosts and linked into the target project
 * afterwards. Project creation and sharing run non-forked through the wizard container, and
 * failures are logged, not shown.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import com.weldevex.php.core.core.basic.LicenseUtils;
import com.weldevex.php.imports.ImportsImages;
import com.weldevex.php.imports.ImportsMessages;
import com.weldevex.php.imports.ImportsPlugin;
import com.weldevex.php.imports.importFromStudio.shareProject.IShareProjectOperation;
import com.weldevex.php.imports.importFromStudio.shareProject.ShareProjectOperationsFactory;
import com.weldevex.php.ui.PHPUIMessages;
import com.weldevex.php.ui.core.proxies.LicensedWizardPage;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.internal.resources.ProjectDescription;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.dltk.core.DLTKCore;
import org.eclipse.dltk.core.IBuildpathEntry;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.php.internal.core.Logger;
import org.eclipse.php.internal.core.PHPVersion;
import org.eclipse.php.internal.core.includepath.IncludePathManager;
import org.eclipse.php.internal.core.project.ProjectOptions;
import org.eclipse.php.internal.ui.wizards.PHPWizardPagesRegistry;
import org.eclipse.php.internal.ui.wizards.WizardPageFactory;
import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.RSECorePlugin;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.ISystemRegistry;
import org.eclipse.rse.core.model.PropertySet;
import org.eclipse.rse.core.subsystems.IConnectorService;
import org.eclipse.rse.core.subsystems.ISubSystem;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.dialogs.IDEResourceInfoUtils;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizard;
import org.eclipse.wst.common.frameworks.internal.operations.IProjectCreationPropertiesNew;

/**
 * Wizard for importing Zend Studio projects
 */
public class StudioImportWizard extends DataModelWizard implements IExecutableExtension, IImportWizard, IProjectCreationPropertiesNew {

	/**
	 * IDs of the pages
	 */
	private static final String firstPageId = "studioImportWizard.firstPage";
	private static final String secondPageId = "studioImportWizard.secondPage";

	/**
	 * Pages
	 */
	private StudioImportBasePage basePage = null;
	/**
	 * Both pages stay null when doAddPages stops after adding only the license page.
	 */
	private StudioImportSummaryPage summaryPage = null;

	private static final String WIZARD_ID = "com.weldevex.php.imports.importFromStudio.ui.StudioImportWizard";
	private List<WizardPageFactory> pageFactories = new ArrayList<WizardPageFactory>();
	/**
	 * Set from the data model when Finish starts; the helpers below use it as the target project
	 * for single-project and linked imports.
	 */
	private IProject project = null;
	/**
	 * Template for every per-root description built by createDescription, so it must be set before
	 * importRoots runs.
	 */
	private IProjectDescription projectDescription = null;
	private IConfigurationElement configElement;
	/**
	 * Supplies the file-system and FTP roots that finish works on, and is exposed to others
	 * through getProcessor.
	 */
	private ZPJProcessor processor;
	// indication that finish button has been pressed.
	private boolean finishStarted = false;

	public StudioImportWizard() {
		// We have some additional page factories added thus load all of them.
		loadPageFactories();
		processor = new ZPJProcessor();

		setNeedsProgressMonitor(true);
	}

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		this.configElement = config;
	}

	/**
	 * The result is always false, and the import work itself is done here.
	 */
	protected boolean prePerformFinish() {
		project = (IProject) getDataModel().getProperty(PROJECT);
		projectDescription = (IProjectDescription) getDataModel().getProperty(PROJECT_DESCRIPTION);
		// Together with updateButtons, this makes canFinish report false, so Finish cannot be
		// pressed a second time while the import runs.
		finishStarted = true;
		getContainer().updateButtons();
		FileSystemImporter importer = new FileSystemImporter(getContainer());
		FileSystemProjectRoot[] roots = processor.getFileSystemRoots();

		// Everything goes into the one project when the summary page asks for a single project and
		// the roots are not exactly one named local root with no remote roots. For example, one
		// root named "app" and no FTP roots falls through to importRoots, which then makes a
		// project from that root.
		if (summaryPage.isSingleProjectSelected() && (roots.length != 1 || roots[0].getName().length() <= 0 || processor.getFtpRoots().length > 0)) {
			importProjectRoots(project, roots, importer);
		} else {
			importRoots(roots, importer);
		}

		// Remote roots are linked only after the local import, so the target project already
		// exists when it is accessible.
		if (processor.getFtpRoots().length > 0) {
			createLinks();
		}

		return false;
	}

	private void createLinks() {
		try {
			BasicNewProjectResourceWizard.updatePerspective(configElement);
			if (project != null && !project.isAccessible()) {
				createProject(project, projectDescription);
			}

			int systemsCount = processor.getFtpRoots().length;
			FTPProjectRoot[] ftpRoots = processor.getFtpRoots();

			IRSESystemType systemType = null;
			ISystemRegistry systemRegistry = null;
			boolean rseActive = RSEUIPlugin.isTheSystemRegistryActive();
			if (rseActive) {
				// An active registry may still be initializing, so the code joins the job named
				// "Initialize RSE" before reading the registry.
				Job[] jobs = Job.getJobManager().find(null);
				for (Job job : jobs) {
					if ("Initialize RSE".equals(job.getName())) {
						job.join();// will be blocked while RSE is initializing
						break;
					}
				}
				systemRegistry = RSECorePlugin.getTheSystemRegistry();
			}

			// Any failure in this loop logs and returns, so the remaining remote roots are not
			// linked and no PHP nature is added.
			for (int i = 0; i < systemsCount; i++) {
				switch (ftpRoots[i].getType()) {
					case 0 : // FTP
						systemType = RSECorePlugin.getTheCoreRegistry().getSystemTypeById("org.eclipse.rse.systemtype.ftp");
						break;
					case 1 : // SSH
						systemType = RSECorePlugin.getTheCoreRegistry().getSystemTypeById("org.eclipse.rse.systemtype.ssh");
						break;
				}

				// register the host unless one with the same name already exists
				try {
					String[] names = systemRegistry.getHostNames(systemType);
					String name = ftpRoots[i].getHost();
					boolean found = false;
					for (String string : names) {
						// Host names are compared case-insensitively, and an existing match is
						// reused without changing its port or passive setting.
						if (name.equalsIgnoreCase(string)) {
							found = true;
							break;
						}
					}

					if (!found) {
						// The remote host string is used as both host name and connection alias,
						// with an empty description.
						IHost host = systemRegistry.createHost(systemType, name, name, "");
						ISubSystem system = systemRegistry.getSubSystems(host)[0];
						int port = ftpRoots[i].getPort();
						IConnectorService connector = system.getConnectorService();
						connector.setPort(port);

						// set passive mode for FTP
						if (ftpRoots[i].getType() == 0) {
							String passive = Boolean.toString(ftpRoots[i].isPassive());
							// The passive flag is stored as "true" or "false" on the connector's
							// first property set.
							PropertySet property = (PropertySet) connector.getPropertySets()[0];
							property.addProperty("passive", passive);
						}
					}

				} catch (Exception e) {
					Logger.logException(e);
					return;
				}

				URI locationURI;
				try {
					locationURI = new URI(ftpRoots[i].getUri());
				} catch (URISyntaxException e) {
					Logger.logException(e);
					return;
				}

				IFileInfo info;
				try {
					info = IDEResourceInfoUtils.getFileInfo(locationURI);
				} catch (Exception e) {
					Logger.logException(e);
					return;
				}
				boolean isDirectory = info.isDirectory();

				// The link takes the remote resource's own name under the project. A remote
				// directory "htdocs" linked into project /site becomes the folder /site/htdocs.
				IPath path = project.getFullPath().append(info.getName());
				if (isDirectory) {
					// create a linked folder to location

					IFolder folder = IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getFolder(path);
					try {
						// ALLOW_MISSING_LOCAL lets the link be created even though the location is
						// not a local file-system path.
						folder.createLink(locationURI, IResource.ALLOW_MISSING_LOCAL, null);
					} catch (CoreException e) {
						Logger.logException(e);
						return;
					}
				} else {
					IFile file = IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getFile(path);
					try {
						file.createLink(locationURI, IResource.ALLOW_MISSING_LOCAL, null);
					} catch (CoreException e) {
						Logger.logException(e);
						return;
					}
				}
			}
			if (!project.hasNature("org.eclipse.php.core.PHPNature")) {
				configureProject(project);
			}

		} catch (Exception e) {
			Logger.logException(e);
			return;
		}
	}

	/**
	 * Configure a project as PHP project by adding the PHP nature and include directory, set PHP version
	 */
	private IStatus configureProject(IProject project) throws ExecutionException {
		// setNatureIds replaces the whole nature list, so any other natures the project had are
		// dropped. CoreException is logged and OK is still returned.
		try {
			String[] natures = new String[] { "org.eclipse.php.core.PHPNature" };
			if (natures != null) {
				IProjectDescription description = project.getDescription();
				description.setNatureIds(natures);
				project.setDescription(description, null);
			}

			// configure program's include path
			List<IBuildpathEntry> includePathEntries = new ArrayList<IBuildpathEntry>();
			// The project root itself becomes the single source entry added to the include path.
			IBuildpathEntry projectRoot = DLTKCore.newSourceEntry(project.getFullPath());
			includePathEntries.add(projectRoot);
			IncludePathManager.getInstance().addEntriesToIncludePath(project, includePathEntries);

			// set the PHP version to PHP 5
			ProjectOptions.setPhpVersion(PHPVersion.PHP5, project);
			// set the default ASP tags support to true
			ProjectOptions.setSupportingAspTags(true, project);
		} catch (CoreException e) {
			Logger.logException(e);
		}
		return IDataModelProvider.OK_STATUS;
	}

	private void importRoots(FileSystemProjectRoot[] roots, FileSystemImporter importer) {
		// With several roots, each root's project is created if missing, imported, shared, and
		// then configured. Only the root whose project is the wizard's own target gets true as the
		// last importRoot argument.
		if (roots.length > 1) {
			for (FileSystemProjectRoot fileSystemRoot : roots) {
				IProject project = fileSystemRoot.getProject();

				if (project != null && !project.exists()) {
					createProject(project, createDescription(project));
				}

				importer.importRoot(project, fileSystemRoot, project.equals(this.project));
			}

			IProject[] projects = processor.getProjects();
			shareProjects(projects);

			for (FileSystemProjectRoot root : roots) {
				IProject project2 = root.getProject();
				try {
					configureProject(project2);
				} catch (ExecutionException e) {
					Logger.logException(e);
				}
			}

			checkProjects(projects);
			return;
		}

		// A lone root always gets a fresh project built from the wizard's description and is then
		// shared and configured.
		IProject project = roots[0].getProject();
		createProject(project, createDescription(project));
		importer.importRoot(project, roots[0], false);

		shareProject(project, roots[0]);
		try {
			configureProject(project);
		} catch (ExecutionException e) {
			Logger.logException(e);
		}
	}

	/**
	 * Copies build spec, comment, references and natures from the wizard's description, and
	 * renames it for this project. A null project gives an empty name.
	 */
	private IProjectDescription createDescription(IProject project) {
		String name = "";
		if (project != null)
			name = project.getName();

		IProjectDescription myDescription = new ProjectDescription();
		myDescription.setBuildSpec(projectDescription.getBuildSpec());
		myDescription.setComment(projectDescription.getComment());
		myDescription.setDynamicReferences(projectDescription.getDynamicReferences());
		myDescription.setReferencedProjects(projectDescription.getReferencedProjects());
		myDescription.setNatureIds(projectDescription.getNatureIds());
		URI locationURI = projectDescription.getLocationURI();
		// With a base location such as file:/work and project "app", the new location is
		// file:/work/app. With no base location, none is set.
		if (locationURI != null) {
			StringBuffer path = new StringBuffer(locationURI.toString());
			path.append('/').append(name);
			locationURI = URI.create(path.toString());
			myDescription.setLocationURI(locationURI);
		}

		myDescription.setName(name);
		return myDescription;
	}

	private void createProject(final IProject project, final IProjectDescription description) {
		try {
			// The 100 progress ticks are split evenly between create and open. A CoreException is
			// logged inside the runnable, so callers carry on regardless.
			IRunnableWithProgress initProject = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
						project.create(description, subMonitor.newChild(50));
						project.open(subMonitor.newChild(50));
					} catch (CoreException e) {
						Logger.logException(e);
					}
				}
			};

			getContainer().run(false, false, initProject);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	private void shareProjects(final IProject[] projects) {
		for (int i = 0; i < projects.length; i++) {
			// The wizard's own target project is skipped here, and each other project is paired
			// with its root by the processor.
			if (!projects[i].equals(project)) {
				FileSystemProjectRoot root = processor.getFileSystemRootFor(projects[i]);
				shareProject(projects[i], root);
			}
		}
	}

	private void shareProject(final IProject project, final FileSystemProjectRoot root) {
		// The share operation is chosen from the root's description string.
		final IShareProjectOperation op = ShareProjectOperationsFactory.createOperation(root.getDescription());
		IRunnableWithProgress shareProject = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.subTask("");
				// A work count of -1 makes the progress indeterminate, and the blank subtask
				// clears any earlier subtask text.
				monitor.beginTask("Connecting project '" + root.getProject().getName() + "' to " + root.getDescription() + "...", -1);
				op.shareProject(project, monitor);
				monitor.done();
			}
		};

		try {
			getContainer().run(false, false, shareProject);
		} catch (InvocationTargetException e) {
			Logger.logException(e);
		} catch (InterruptedException e) {
			Logger.logException(e);
		}
	}

	private void checkProjects(IProject[] projects) {
		if (projects.length == 1) {
			return;
		}

		for (IProject pr : projects) {
			// no per-project check is performed
		}

	}

	private void importProjectRoots(IProject project, FileSystemProjectRoot[] roots, FileSystemImporter importer) {
		try {
			BasicNewProjectResourceWizard.updatePerspective(configElement);
			// The target project is created only when both it and its description came from the
			// data model. All roots are then imported into it with true as the last argument.
			if (this.project != null && projectDescription != null) {
				createProject(this.project, projectDescription);
			}

			importer.importRoots(this.project, roots, true);
			configureProject(project);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(ImportsMessages.getString("StudioImportWizard.0"));
		setDefaultPageImageDescriptor(ImportsImages.studioProjectWizardImage);
	}

	public void doAddPages() {
		// In case we are not in licensed mode - add only the license page.
		if (!LicenseUtils.isLicensed(ImportsPlugin.getDefault().getPluginId(), ImportsPlugin.getDefault().getFeatureId())) {
			addPage(new LicensedWizardPage(PHPUIMessages.getString("LicensedWizard.0")) {
				@Override
				public void setPreviousPage(IWizardPage page) {
					if (page == null) {
						return;
					}
					super.setPreviousPage(page);
				}
			});

			if (AbstractStudioProjectRoot.isYes == 0) {
				return;
			}
		}
		// Both pages share the wizard's data model, which is where prePerformFinish later reads
		// PROJECT and PROJECT_DESCRIPTION.
		basePage = new StudioImportBasePage(getDataModel(), firstPageId);
		addPage(basePage);
		summaryPage = new StudioImportSummaryPage(getDataModel(), secondPageId);
		addPage(summaryPage);
	}

	protected IDataModelProvider getDefaultProvider() {
		return new StudioImportDataModelProvider();
	}

	private void loadPageFactories() {
		// Collects the factories registered for this wizard ID. A null result leaves the list
		// empty.
		WizardPageFactory[] factories = PHPWizardPagesRegistry.getPageFactories(WIZARD_ID);
		if (factories != null) {
			for (WizardPageFactory factory : factories) {
				pageFactories.add(factory);
			}
		}

	}

	public ZPJProcessor getProcessor() {
		return processor;
	}

	public StudioImportSummaryPage getSummaryPage() {
		return summaryPage;
	}

	@Override
	public boolean canFinish() {
		if (finishStarted) {
			return false;
		}
		// Finish stays disabled on the first page, so the summary page must be reached before
		// finishing.
		if (getContainer().getCurrentPage().getName().equals(firstPageId)) {
			return false;
		}
		return super.canFinish();
	}
}
