/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.filestorage.spi;

import javax.annotation.ParametersAreNonnullByDefault;
