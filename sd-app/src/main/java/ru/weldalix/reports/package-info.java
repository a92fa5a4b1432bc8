/**
 * All parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports;

import javax.annotation.ParametersAreNonnullByDefault;
