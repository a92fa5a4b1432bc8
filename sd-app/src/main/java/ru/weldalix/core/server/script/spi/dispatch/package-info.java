/**
 * Makes method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.script.spi.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
