/*
 * Bundle activator that publishes its running instance through a static field, set after the
 * framework start and cleared before stop, so getDefault returns null outside the bundle's active
 * life.
 */
package de.vw.exam.client.common.editor.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the common editor plug-in. Its preference store holds the auto-save settings.
 */
public class EditorPlugin extends AbstractUIPlugin {

    /** The plug-in id. */
    public static final String PLUGIN_ID = "de.vw.exam.client.common.editor";

    private static EditorPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Assigned only after super.start returns, so a failed start leaves getDefault null.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared first, so getDefault already returns null while the superclass stops.
        plugin = null;
        super.stop(context);
    }

    /**
     * @return the shared instance
     */
    public static EditorPlugin getDefault() {
        return plugin;
    }
}
