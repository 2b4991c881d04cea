/* Stand-in for the client's RPC plug-in project helper. */
package de.vw.exam.client.rpc.api.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * The workspace project that holds the files of the editors, created and opened on first use.
 */
public final class ProjectHelperExam {

    public static final String DEFAULT_PROJECT = "EXAM";

    private ProjectHelperExam() {
    }

    /**
     * @return the open default project, or null when it cannot be created
     */
    public static IProject getDefaultEXAMProject() {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(DEFAULT_PROJECT);
        try {
            if (!project.exists()) {
                project.create(null);
            }
            if (!project.isOpen()) {
                project.open(null);
            }
            return project;
        } catch (CoreException e) {
            return null;
        }
    }
}
