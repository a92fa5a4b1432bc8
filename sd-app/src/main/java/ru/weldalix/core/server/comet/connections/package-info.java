/**
 * Makes parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.comet.connections;

import javax.annotation.ParametersAreNonnullByDefault;
