/**
 * Marks every method parameter in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server.superuser;

import javax.annotation.ParametersAreNonnullByDefault;
