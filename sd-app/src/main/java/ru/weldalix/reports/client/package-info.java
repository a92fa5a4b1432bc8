/**
 * All parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client;

import javax.annotation.ParametersAreNonnullByDefault;
