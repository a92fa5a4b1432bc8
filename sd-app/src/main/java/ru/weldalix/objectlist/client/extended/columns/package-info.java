/**
 * JSR-305 default: method parameters in this package are treated as non-null.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.extended.columns;

import javax.annotation.ParametersAreNonnullByDefault;
