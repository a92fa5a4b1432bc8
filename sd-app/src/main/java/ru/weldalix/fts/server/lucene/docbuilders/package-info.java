/**
 * Method parameters throughout this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.fts.server.lucene.docbuilders;

import javax.annotation.ParametersAreNonnullByDefault;
