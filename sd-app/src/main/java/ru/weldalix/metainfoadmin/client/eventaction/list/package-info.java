/**
 * Makes parameters in this package non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.eventaction.list;

import javax.annotation.ParametersAreNonnullByDefault;
