/**
 * Parameters in this default-list package default to non-null.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.mode.active.extended.defaultlist;

import javax.annotation.ParametersAreNonnullByDefault;
