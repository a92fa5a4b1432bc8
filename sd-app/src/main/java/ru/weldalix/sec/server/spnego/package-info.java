/**
 * Makes method parameters in this package non-null by default for JSR-305 tools.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server.spnego;

import javax.annotation.ParametersAreNonnullByDefault;
