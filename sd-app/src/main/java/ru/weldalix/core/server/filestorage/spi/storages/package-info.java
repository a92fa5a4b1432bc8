/**
 * Parameters in this package are non-null unless marked Nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.filestorage.spi.storages;

import javax.annotation.ParametersAreNonnullByDefault;
