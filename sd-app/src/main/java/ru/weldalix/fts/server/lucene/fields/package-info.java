/**
 * Marks parameters in this package as non-null unless stated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.fts.server.lucene.fields;

import javax.annotation.ParametersAreNonnullByDefault;
