/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.exclusion;

import javax.annotation.ParametersAreNonnullByDefault;
