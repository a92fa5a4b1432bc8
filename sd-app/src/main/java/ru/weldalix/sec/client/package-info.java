/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.client;

import javax.annotation.ParametersAreNonnullByDefault;
