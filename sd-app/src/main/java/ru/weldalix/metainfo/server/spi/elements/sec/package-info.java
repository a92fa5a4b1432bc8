/**
 * Makes every method parameter in the package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.spi.elements.sec;

import javax.annotation.ParametersAreNonnullByDefault;
