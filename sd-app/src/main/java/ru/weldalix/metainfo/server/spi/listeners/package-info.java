/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.spi.listeners;

import javax.annotation.ParametersAreNonnullByDefault;
