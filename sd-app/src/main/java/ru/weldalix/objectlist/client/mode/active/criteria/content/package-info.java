/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.mode.active.criteria.content;

import javax.annotation.ParametersAreNonnullByDefault;
