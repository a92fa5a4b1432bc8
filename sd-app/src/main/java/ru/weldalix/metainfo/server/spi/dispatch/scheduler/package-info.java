/**
 * Parameters of types in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.spi.dispatch.scheduler;

import javax.annotation.ParametersAreNonnullByDefault;
