/**
 * Treats parameters in this column package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.columns;

import javax.annotation.ParametersAreNonnullByDefault;
