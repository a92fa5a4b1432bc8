/**
 * Parameters in this package are non-null unless marked Nullable, as in FilterUtils.toQuery.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.fts.server.lucene.filters;

import javax.annotation.ParametersAreNonnullByDefault;
