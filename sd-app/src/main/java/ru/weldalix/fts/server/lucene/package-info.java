/**
 * Parameters across this package default to non-null unless marked Nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.fts.server.lucene;

import javax.annotation.ParametersAreNonnullByDefault;
