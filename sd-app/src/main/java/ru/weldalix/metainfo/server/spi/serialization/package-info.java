/**
 * Parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.spi.serialization;

import javax.annotation.ParametersAreNonnullByDefault;
