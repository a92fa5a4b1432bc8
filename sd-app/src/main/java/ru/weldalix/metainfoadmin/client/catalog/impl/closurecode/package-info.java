/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.impl.closurecode;

import javax.annotation.ParametersAreNonnullByDefault;
