/**
 * Treats every method parameter in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.comet.events;

import javax.annotation.ParametersAreNonnullByDefault;
