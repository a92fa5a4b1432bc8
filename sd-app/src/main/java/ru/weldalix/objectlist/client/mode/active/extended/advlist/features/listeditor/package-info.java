/**
 * Marks parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.listeditor;

import javax.annotation.ParametersAreNonnullByDefault;
