/**
 * The parent package gets the same default: parameters are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort;

import javax.annotation.ParametersAreNonnullByDefault;
