/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.period;

import javax.annotation.ParametersAreNonnullByDefault;
