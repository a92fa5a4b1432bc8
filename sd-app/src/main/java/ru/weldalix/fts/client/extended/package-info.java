/**
 * Treats parameters in this package as non-null unless they are marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.fts.client.extended;

import javax.annotation.ParametersAreNonnullByDefault;
