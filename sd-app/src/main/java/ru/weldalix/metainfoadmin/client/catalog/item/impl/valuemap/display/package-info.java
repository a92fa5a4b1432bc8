/**
 * Treats parameters in the display package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.display;

import javax.annotation.ParametersAreNonnullByDefault;
