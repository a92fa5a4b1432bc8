/**
 * Parameters in the value-map package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.impl.valuemap;

import javax.annotation.ParametersAreNonnullByDefault;
