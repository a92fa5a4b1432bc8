/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.server.spi.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
