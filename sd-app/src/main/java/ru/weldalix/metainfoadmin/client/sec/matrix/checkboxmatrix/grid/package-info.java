/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.grid;

import javax.annotation.ParametersAreNonnullByDefault;
