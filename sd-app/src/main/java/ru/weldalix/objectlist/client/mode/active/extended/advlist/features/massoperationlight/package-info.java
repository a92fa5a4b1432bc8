/**
 * Treats every method parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperationlight;

import javax.annotation.ParametersAreNonnullByDefault;
