/**
 * Makes every method parameter in this package non-null by default for JSR-305 aware tools.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server;

import javax.annotation.ParametersAreNonnullByDefault;
