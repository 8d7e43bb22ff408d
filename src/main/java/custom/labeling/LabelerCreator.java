/*
 * Creates a new CustomImageLabeler for each options key the KeyedFactory applies, and all labelers
 * created share one component container.
 */
package custom.labeling;

import core.ComponentContainer;
import core.KeyedFactory;

import options.CustomImageLabelerOptions;

public final class LabelerCreator extends KeyedFactory {

    private final ComponentContainer context;

    public LabelerCreator(ComponentContainer context) {
        this.context = context;
    }

    @Override
    protected final Object apply(Object options) {
        // Any key that is not CustomImageLabelerOptions fails here with a ClassCastException.
        CustomImageLabelerOptions imageLabelerOptions = (CustomImageLabelerOptions)options;
        return new CustomImageLabeler(this.context, imageLabelerOptions);
    }
}
