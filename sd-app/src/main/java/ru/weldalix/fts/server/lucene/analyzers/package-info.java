/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.fts.server.lucene.analyzers;

import javax.annotation.ParametersAreNonnullByDefault;
