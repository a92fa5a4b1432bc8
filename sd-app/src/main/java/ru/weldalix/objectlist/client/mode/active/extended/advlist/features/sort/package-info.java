/**
 * Method parameters in this package count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort;

import javax.annotation.ParametersAreNonnullByDefault;
