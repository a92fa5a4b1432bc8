/**
 * Declares method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
