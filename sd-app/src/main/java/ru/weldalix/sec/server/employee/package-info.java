/**
 * Declares method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server.employee;

import javax.annotation.ParametersAreNonnullByDefault;
