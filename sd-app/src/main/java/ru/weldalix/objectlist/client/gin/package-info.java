/**
 * Declares, for static analysis, that parameters in this package are non-null unless annotated
 * otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.gin;

import javax.annotation.ParametersAreNonnullByDefault;
