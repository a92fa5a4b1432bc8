/**
 * Makes method parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import javax.annotation.ParametersAreNonnullByDefault;
