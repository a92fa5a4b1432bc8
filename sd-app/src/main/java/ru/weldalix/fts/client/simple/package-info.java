/**
 * Makes parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.fts.client.simple;

import javax.annotation.ParametersAreNonnullByDefault;
