/**
 * Parameters in this package are treated as non-null unless they are marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.fts.command;

import javax.annotation.ParametersAreNonnullByDefault;
