/*
 * Holds the three config objects taken from a RequestPartsBuilder, fixed at construction.
 */
package ui.compat;

import push.client.stats.RequestPartsBuilder;

public final class RequestParts {
    
    public final PrimaryConfig primary;
    
    public final SecondaryConfig secondary;
    
    public final TertiaryConfig tertiary;
    
    /**
     * Each builder slot is cast to its typed config; a slot of another type throws
     * ClassCastException, while null is kept.
     */
    public RequestParts(RequestPartsBuilder builder) {
        this.primary = (PrimaryConfig) builder.primary;
        this.secondary = (SecondaryConfig) builder.secondary;
        this.tertiary = (TertiaryConfig) builder.tertiary;
    }
}
