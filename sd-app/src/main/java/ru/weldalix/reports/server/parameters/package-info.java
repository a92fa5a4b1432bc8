/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.server.parameters;

import javax.annotation.ParametersAreNonnullByDefault;
