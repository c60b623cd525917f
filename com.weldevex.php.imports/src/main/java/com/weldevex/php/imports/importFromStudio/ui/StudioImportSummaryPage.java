/*
 * Shows, before a Studio import runs, which PHP projects will be created and which file-system and
 * FTP roots go under each, and lets the user choose between importing into one target project or
 * into several. setVisible reads the target project from the data model and picks the radio button
 * from the processor's root counts; both radio listeners and setVisible call updatePreview, which
 * feeds the checkbox tree viewer and sets the page status. The content and label providers read
 * the radio selection, the processor and targetProject from the page, so the tree's shape follows
 * the chosen mode. createControl must run before setVisible, because it fetches the processor that
 * setVisible and both providers use.
 */
package com.weldevex.php.imports.importFromStudio.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.weldevex.php.imports.ImportsImages;
import com.weldevex.php.imports.ImportsMessages;
import com.weldevex.php.imports.ImportsPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.php.internal.ui.PHPUiPlugin;
import org.eclipse.php.internal.ui.util.PHPPluginImages;
import org.eclipse.php.internal.ui.util.StatusInfo;
import org.eclipse.php.internal.ui.util.StatusUtil;
import org.eclipse.php.internal.ui.wizards.BasicPHPWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.operations.IProjectCreationPropertiesNew;

public class StudioImportSummaryPage extends BasicPHPWizardPage {

	/**
	 * Read by the providers on every query, so toggling it changes the tree's structure, not just
	 * its input.
	 */
	Button singleProjectButton;
	private Button multipleProjectsButton;
	/**
	 * Assigned in createControl from the owning wizard; the source of every root and project
	 * shown.
	 */
	ZPJProcessor rootProcessor;

	/**
	 * Refreshed from the data model on each setVisible call; the single root node in
	 * single-project mode.
	 */
	IProject targetProject;
	private CheckboxTreeViewer projectsViewer;
	IDataModel dataModel;
	/**
	 * Replaced on each updatePreview, so a warning from an earlier mode does not carry over.
	 */
	private StatusInfo statusInfo;

	/**
	 * Kept as a field so the hover listener can hit-test items by mouse position.
	 */
	Tree projectsTree;

	/**
	 * The data model is shared with the wizard, and its PROJECT property names the target project;
	 * the status starts with no warning.
	 */
	protected StudioImportSummaryPage(IDataModel dataModel, String pageName) {
		super(pageName);
		this.dataModel = dataModel;
		setTitle(ImportsMessages
				.getString("StudioImportSummaryPage_importSummary"));//$NON-NLS-1$
		setDescription(ImportsMessages
				.getString("StudioImportSummaryPage_importSummaryDescription")); //$NON-NLS-1$
		statusInfo = new StatusInfo();
	}

	/**
	 * The cast requires the page to belong to a StudioImportWizard.
	 */
	public void createControl(Composite parent) {
		rootProcessor = ((StudioImportWizard) getWizard()).getProcessor();

		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL));
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		composite.setFont(parent.getFont());
		createSelectionControls(composite);
		setControl(composite);
	}

	private void createSelectionControls(Composite composite) {
		multipleProjectsButton = new Button(composite, SWT.RADIO);
		multipleProjectsButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			// SWT sends a selection event to both the radio being cleared and the one being set,
			// so acting only on the selected button keeps updatePreview from running twice per
			// click.
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.getSource()).getSelection()) {
					updatePreview();
				}
			}
		});
		multipleProjectsButton
				.setText(ImportsMessages
						.getString("StudioImportSummaryPage_importIntoMultipleProjects")); //$NON-NLS-1$
		GridData gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_FILL);
		multipleProjectsButton.setLayoutData(gd);
		singleProjectButton = new Button(composite, SWT.RADIO);
		singleProjectButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.getSource()).getSelection()) {
					updatePreview();
				}
			}
		});
		singleProjectButton
				.setText(ImportsMessages
						.getString("StudioImportSummaryPage_importIntoSingleProject")); //$NON-NLS-1$
		gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_FILL);
		singleProjectButton.setLayoutData(gd);

		gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_FILL);
		Label label = new Label(composite, 1);
		label.setLayoutData(gd);
		label
				.setText(ImportsMessages
						.getString("StudioImportSummaryPage_theFollowingProjectsCreated"));

		createProjectsTree(composite);

	}

	private void createProjectsTree(Composite parent) {

		Composite projectsTreeComposite = new Composite(parent, SWT.BORDER);
		GridLayout layout = new GridLayout(1, true);
		projectsTreeComposite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		projectsTreeComposite.setLayoutData(data);

		projectsTree = new Tree(projectsTreeComposite, SWT.NONE);
		data = new GridData(GridData.FILL_BOTH);
		projectsTree.setLayoutData(data);

		projectsTree.addMouseTrackListener(new MouseTrackListener() {

			public void mouseEnter(MouseEvent e) {

			}

			// Clearing here keeps a tooltip from one item from showing after the pointer leaves
			// the tree.
			public void mouseExit(MouseEvent e) {
				projectsTree.setToolTipText("");
			}

			// Picks the tooltip by element type: no item clears it; projects, file-system roots
			// and FTP roots each get their own text; any other element leaves the current tooltip
			// unchanged.
			public void mouseHover(MouseEvent e) {
				TreeItem item = projectsTree.getItem(new Point(e.x, e.y));
				String tooltip;
				if (item == null) {
					projectsTree.setToolTipText("");
					return;
				}
				Object elem = item.getData();
				if (elem instanceof IProject) {
					IProject project = (IProject) elem;
					// With exactly one file-system root and no FTP roots, the text names the
					// root's owning project rather than the hovered one, adding the connection
					// details only when the root has a description.
					if (rootProcessor.getFileSystemRoots().length == 1 && rootProcessor.getFtpRoots().length == 0) {
						FileSystemProjectRoot root = rootProcessor
							.getFileSystemRoots()[0];
						if (root.getDescription().length() > 0) {
							tooltip = ImportsMessages
							.getString("StudioImportSummaryPage_phpProjectPrefix") //$NON-NLS-1$
							+ root.getProject().getName()
							+ ImportsMessages
									.getString("StudioImportSummaryPage_willBeConnected") //$NON-NLS-1$
							+ root.getDescription()
							+ "]" //$NON-NLS-1$
							+ "[" //$NON-NLS-1$
							+ root.getName() + "]"; //$NON-NLS-1$
							projectsTree.setToolTipText(tooltip);
							return;
						}
						tooltip = ImportsMessages
							.getString("StudioImportSummaryPage_phpProjectPrefix") //$NON-NLS-1$
							+ project.getName()
							+ "'"; //$NON-NLS-1$
						projectsTree.setToolTipText(tooltip);
						return;
					}
					// The data model's project gets the plain prefixed name, without connection
					// details.
					if (project.equals(dataModel.getProperty(IProjectCreationPropertiesNew.PROJECT))) {
						tooltip = ImportsMessages
								.getString("StudioImportSummaryPage_phpProjectPrefix") //$NON-NLS-1$
								+ project.getName()+"'"; //$NON-NLS-1$
						projectsTree.setToolTipText(tooltip);
						return;
					}
					
					// A root that is not a FileSystemProjectRoot leaves the tooltip as the bare
					// project name.
					AbstractStudioProjectRoot theRoot = rootProcessor
							.getFileSystemRootFor(project);
					tooltip = project.getName();
					if (theRoot instanceof FileSystemProjectRoot) {
						FileSystemProjectRoot root = (FileSystemProjectRoot) theRoot;
						tooltip = ImportsMessages
								.getString("StudioImportSummaryPage_phpProjectPrefix") //$NON-NLS-1$
								+ root.getProject().getName()
								+ ImportsMessages
										.getString("StudioImportSummaryPage_willBeConnected") //$NON-NLS-1$
								+ root.getDescription()
								+ "]" //$NON-NLS-1$
								+ "[" //$NON-NLS-1$
								+ root.getName() + "]"; //$NON-NLS-1$
					}
					projectsTree.setToolTipText(tooltip);
					return;
				}
				if (elem instanceof FileSystemProjectRoot) {
					tooltip = ImportsMessages.getString("StudioImportSummaryPage_aStudio5xProject") //$NON-NLS-1$
							+ ((FileSystemProjectRoot) elem).getFile()
									.toString();
					projectsTree.setToolTipText(tooltip);
					return;
				}
				if (!(elem instanceof FTPProjectRoot))
				{
					return;
				}
				FTPProjectRoot root = (FTPProjectRoot) elem;
				String name = ""; //$NON-NLS-1$
				// Type 0 gives the FTP wording; any other type gives the SFTP wording.
				if (root.getType() == 0){
					name = ImportsMessages.getString("StudioImportSummaryPage_anFTPProjectRoot"); //$NON-NLS-1$
				} else {
					name = ImportsMessages.getString("StudioImportSummaryPage_anSFTPProjectRoot"); //$NON-NLS-1$
				}
				
				tooltip = name
						+ root.getHost();
				projectsTree.setToolTipText(tooltip);

			}

		});

		projectsViewer = new CheckboxTreeViewer(projectsTree);

		projectsViewer
				.setContentProvider(new ProjectsPreviewContentProvider());
		projectsViewer.setLabelProvider(new ProjectsPreviewLabelProvider());
	}

	/**
	 * Single mode shows the target project alone, and getChildren then places every root under it;
	 * multiple mode shows the processor's projects, each with only its own roots. The status is
	 * rebuilt each time, and computeStatus reports it.
	 */
	final void updatePreview() {
		statusInfo = new StatusInfo();
		if (singleProjectButton.getSelection()) {
			projectsViewer.setInput(new Object[] {targetProject});
			
			FileSystemProjectRoot[] fileSystemRoots = rootProcessor
					.getFileSystemRoots();
			// The warning needs more than one file-system root and at least one with a non-empty
			// name: two roots, one named, give the warning, while a single named root never does.
			if (fileSystemRoots.length > 1){
				for (int i = 0; i < fileSystemRoots.length; i++) {
					if (fileSystemRoots[i].getName() != null
							&& fileSystemRoots[i].getName().length() > 0) {
						statusInfo
								.setWarning(ImportsMessages
										.getString("StudioImportSummaryPage_usingSingleProjectRadio")); //$NON-NLS-1$
						break;
					}
				}
			}
			projectsViewer.refresh();
			updateStatus(computeStatus());
			
		} else {
			// getElements accepts this input only as an IProject array; any other type yields no
			// root elements.
			projectsViewer.setInput(rootProcessor.getProjects());
			projectsViewer.refresh();
			updateStatus(computeStatus());
		}

	}

	/**
	 * With a single status in the array, the result is that status.
	 */
	protected IStatus computeStatus() {
		return StatusUtil.getMostSevere(new IStatus[] { statusInfo });
	}

	/**
	 * This runs on hide as well as on show, so targetProject and the radio state are refreshed
	 * either way, while the preview is rebuilt only when the page becomes visible.
	 */
	public void setVisible(boolean visible) {
		targetProject = ((IProject) dataModel
				.getProperty(IProjectCreationPropertiesNew.PROJECT));
		// Single mode is forced, and multiple mode disabled, when there is exactly one root
		// overall or every file-system root belongs to the target project. With no file-system
		// roots the last test is true, so zero file-system roots and two FTP roots also force
		// single mode.
		if ((rootProcessor.getFileSystemRoots().length == 0
				&& rootProcessor.getFtpRoots().length == 1)
				|| (rootProcessor.getFileSystemRoots().length == 1
						&& rootProcessor.getFtpRoots().length == 0)
				|| isAllRootsInTargetProject(rootProcessor.getFileSystemRoots())) {
			singleProjectButton.setSelection(true);
			multipleProjectsButton.setSelection(false);
			multipleProjectsButton.setEnabled(false);
		} else {
			singleProjectButton.setSelection(false);
			multipleProjectsButton.setSelection(true);
			multipleProjectsButton.setEnabled(true);
		}
		// The null checks keep updatePreview from running before the controls have been created.
		if (visible && singleProjectButton != null && projectsViewer != null) {
			updatePreview();
		}
		super.setVisible(visible);
	}

	/**
	 * An empty array returns true, since no root contradicts the target project.
	 */
	private boolean isAllRootsInTargetProject(FileSystemProjectRoot[] roots) {
		for (int i = 0; i < roots.length; i++) {
			if (!(roots[i].getProject().equals(targetProject)))
				return false;
		}
		return true;
	}

	class ProjectsPreviewContentProvider implements ITreeContentProvider {

		public void dispose() {

		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		/**
		 * Only projects have children; roots are leaves and return null. File-system roots are
		 * listed before FTP roots in both modes.
		 */
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof IProject) {
				// In single mode every root goes under the project, whoever owns it.
				if (singleProjectButton.getSelection()) {
					ArrayList<Object> roots = new ArrayList<Object>();
					Collections.addAll(roots,rootProcessor.getFileSystemRoots());
					Collections.addAll(roots,rootProcessor.getFtpRoots());
					Object[] result = new Object[roots.size()];
					roots.toArray(result);
					return result;
				}
				ArrayList<Object> roots = new ArrayList<Object>();
				FileSystemProjectRoot[] fileSystemRoots = rootProcessor
						.getFileSystemRoots();
				IProject aProject = (IProject) parentElement;
				for (int i = 0; i < fileSystemRoots.length; i++) {
					if (aProject.equals(fileSystemRoots[i].getProject()))
						roots.add(fileSystemRoots[i]);
				}

				FTPProjectRoot[] ftpRoots = rootProcessor.getFtpRoots();
				for (int i = 0; i < ftpRoots.length; i++) {
					if (aProject.equals(ftpRoots[i].getProject()))
						roots.add(ftpRoots[i]);
				}

				Object[] result = new Object[roots.size()];
				roots.toArray(result);
				return result;
			}
			return null;
		}

		/**
		 * Only file-system roots report a parent, which in single mode is the target project; FTP
		 * roots return null.
		 */
		public Object getParent(Object element) {
			if (element instanceof FileSystemProjectRoot) {
				FileSystemProjectRoot root = (FileSystemProjectRoot) element;
				if (singleProjectButton.getSelection())
					return targetProject;
				return root.getProject();
			}
			return null;
		}

		/**
		 * Answers true only if at least one root exists; in multiple mode a root must have this
		 * very project object as its owner, since the comparison uses reference identity.
		 */
		public boolean hasChildren(Object element) {
			if (element instanceof IProject) {
				if ((rootProcessor.getFileSystemRoots() == null || rootProcessor
						.getFileSystemRoots().length == 0)
						&& (rootProcessor.getFtpRoots() == null || rootProcessor
								.getFtpRoots().length == 0))
					return false;
				if (singleProjectButton.getSelection()) {
					return true;
				}
				FileSystemProjectRoot[] fileSystemRoots = rootProcessor
						.getFileSystemRoots();
				for (int i = 0; i < fileSystemRoots.length; i++) {
					if (fileSystemRoots[i].getProject() == element)
						return true;
				}
				FTPProjectRoot[] ftpRoots = rootProcessor.getFtpRoots();
				for (int i = 0; i < ftpRoots.length; i++) {
					if (ftpRoots[i].getProject() == element)
						return true;
				}
			}
			return false;
		}

		public Object[] getElements(Object inputElement) {
			// Single mode ignores the viewer input and always shows just the target project.
			if (singleProjectButton.getSelection()) {
				return new Object[] { targetProject };
			}
			if (inputElement instanceof IProject[]) {
				return (IProject[]) inputElement;
			}
			return null;
		}

	}

	class ProjectsPreviewLabelProvider implements ILabelProvider {

		/**
		 * The target project and projects without a named file-system root get the PHP project
		 * icon, a project whose root has a non-empty name gets the versioned icon, and file-system
		 * roots show a folder or file icon by what their file is. Any other element, such as an
		 * FTP root, falls through to the FTP icon.
		 */
		public Image getImage(Object element) {
			if (element instanceof IProject) {

				IProject project = (IProject) element;
				if (project.equals(targetProject)) {
					return PHPUiPlugin.getImageDescriptorRegistry().get(
							PHPPluginImages.DESC_OBJS_PHP_PROJECT);
				}
				AbstractStudioProjectRoot root = rootProcessor
						.getFileSystemRootFor(project);
				if (!(root instanceof FileSystemProjectRoot))
					return PHPUiPlugin.getImageDescriptorRegistry().get(
							PHPPluginImages.DESC_OBJS_PHP_PROJECT);
				String repositoryLocation = ((FileSystemProjectRoot) root).getName();
				if (repositoryLocation.length() > 0)
					return ImportsPlugin.getImageDescriptorRegistry().get(
							ImportsImages.versionedPhpProjectImage);
				return PHPUiPlugin.getImageDescriptorRegistry().get(
						PHPPluginImages.DESC_OBJS_PHP_PROJECT);
			} else if (element instanceof FileSystemProjectRoot){
				if (((FileSystemProjectRoot) element).getFile().isDirectory())
					return ImportsPlugin.getImageDescriptorRegistry().get(
							ImportsImages.importedFolderImage);
				else
					return ImportsPlugin.getImageDescriptorRegistry().get(
							ImportsImages.importedFileImage);
			}
			return ImportsPlugin.getImageDescriptorRegistry().get(
					ImportsImages.importedFtpImage);
		}

		/**
		 * The data model's project is labelled with a default suffix unless it has the only root,
		 * with no FTP roots, and that root has a description; then it reads as owner name plus
		 * description, e.g. "shop [trunk]". Other projects get their root's description in
		 * brackets when it is non-empty.
		 */
		public String getText(Object element) {
			String name;
			if (element instanceof IProject) {
				IProject project = (IProject) element;
				name = project.getName();

				if (project.equals(dataModel
								.getProperty(IProjectCreationPropertiesNew.PROJECT)))
				{
					if (rootProcessor.getFileSystemRoots().length == 1 && rootProcessor.getFtpRoots().length == 0) {
						FileSystemProjectRoot root = rootProcessor
							.getFileSystemRoots()[0];
						if (root.getDescription().length() > 0) {
							name=root
							.getProject().getName()
							+ " [" //$NON-NLS-1$
							+ root.getDescription() + "]";//$NON-NLS-1$
							return name;
						}
						name = name+ImportsMessages
							.getString("StudioImportSummaryPage_default"); //$NON-NLS-1$
						return name;
					}
					name = name+ImportsMessages
						.getString("StudioImportSummaryPage_default"); //$NON-NLS-1$
					return name;
				}

					// The file-system root for the project supplies the description; with an empty
					// description the bare name is returned.
					FileSystemProjectRoot root = rootProcessor
						.getFileSystemRootFor(project);
					if (root.getDescription().length() > 0) {
						name += " [" + root.getDescription() + "]";//$NON-NLS-1$ //$NON-NLS-2$
					}
					return name;
			}
			// Both file-system and FTP roots supply their own label text.
			if (element instanceof AbstractStudioProjectRoot) {
				return ((AbstractStudioProjectRoot) element).getLabel();
			}
			return ""; //$NON-NLS-1$
		}

		public void addListener(ILabelProviderListener listener) {

		}

		public void dispose() {

		}

		/**
		 * Returning false means property changes never relabel an element on their own; labels
		 * update only when updatePreview refreshes the viewer.
		 */
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {

		}

	}

	/**
	 * Reads the radio state directly, so it needs createControl to have run first.
	 */
	public boolean isSingleProjectSelected() {
		return singleProjectButton.getSelection();
	}

}
