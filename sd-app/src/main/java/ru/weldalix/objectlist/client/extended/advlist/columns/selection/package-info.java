/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.extended.advlist.columns.selection;

import javax.annotation.ParametersAreNonnullByDefault;
