/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.fts.columns;

import javax.annotation.ParametersAreNonnullByDefault;
