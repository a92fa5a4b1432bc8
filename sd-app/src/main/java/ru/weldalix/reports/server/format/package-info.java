/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.server.format;

import javax.annotation.ParametersAreNonnullByDefault;
