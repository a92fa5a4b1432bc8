/**
 * Every method parameter in this package counts as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.server.advlist;

import javax.annotation.ParametersAreNonnullByDefault;
