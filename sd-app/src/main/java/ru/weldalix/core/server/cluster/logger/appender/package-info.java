/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.cluster.logger.appender;

import javax.annotation.ParametersAreNonnullByDefault;
