/**
 * Treats parameters in the value-map package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap;

import javax.annotation.ParametersAreNonnullByDefault;
