/**
 * Marks method parameters across the package as non-null by default, as JSR-305 defines.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.spi.attr;

import javax.annotation.ParametersAreNonnullByDefault;
