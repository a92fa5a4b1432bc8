/**
 * Parameters in this passive-mode package default to non-null.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.mode.passive;

import javax.annotation.ParametersAreNonnullByDefault;
