/**
 * Parameters throughout this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
