/**
 * Parameters in this package are treated as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.client.components.tablelist.pager;

import javax.annotation.ParametersAreNonnullByDefault;
