package de.vw.exam.client.common.editor;

import java.util.Set;

import org.eclipse.core.databinding.observable.map.IMapChangeListener;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.map.MapChangeEvent;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

public class ObservableMapColumnLabelProvider extends ColumnLabelProvider {
    
    protected IObservableMap[] attributeMaps;

    
    /**
     * Create a map-controlled label provider (<b>internal</b>).
     * 
     * @param attributeMaps The observed attribute maps.
     */
    protected ObservableMapColumnLabelProvider(IObservableMap[] attributeMaps) {

        // Copied, so later changes to the caller's array do not change which maps get unregistered
        // on dispose.
        this.attributeMaps = new IObservableMap[attributeMaps.length];
        System.arraycopy(attributeMaps, 0,
                this.attributeMaps, 0, attributeMaps.length);
        // The listener field's initializer has already run at this point, so the same instance is
        // registered here and removed in dispose.
        for (IObservableMap attributeMap : attributeMaps) {
            // add change-listener for update events
            attributeMap.addMapChangeListener(mapChangeListener);
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * <p>Removes each observer from the attribute map and clears the map array.
     */
    @Override
    public void dispose() {
        // remove children-map' listeners
        for (IObservableMap attributeMap : attributeMaps) {
            // Must not run twice: after the first dispose attributeMaps is null and this loop
            // would throw.
            attributeMap.removeMapChangeListener(mapChangeListener);
        }
        // remove clean up children
        super.dispose();
        // Cleared only after super.dispose.
        attributeMaps = null;
        mapChangeListener = null;
    }
    
    
    /**
     * The 'canned' listener to handle changes in the attribute map.
     */
    private IMapChangeListener mapChangeListener = new IMapChangeListener() {

        public void handleMapChange(MapChangeEvent event) {
            // Only changed keys are refreshed. Keys that were added or removed are not part of
            // getChangedKeys.
            Set<?> affectedElements = event.diff.getChangedKeys();
            LabelProviderChangedEvent newEvent =
                new LabelProviderChangedEvent(ObservableMapColumnLabelProvider.this,
                        affectedElements.toArray());
            fireLabelProviderChanged(newEvent);
        }
    };
}
