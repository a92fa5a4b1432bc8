/**
 * Makes method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.mode.active.celllist;

import javax.annotation.ParametersAreNonnullByDefault;
