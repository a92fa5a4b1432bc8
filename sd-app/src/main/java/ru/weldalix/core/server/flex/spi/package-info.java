/**
 * Makes method parameters in this package non-null by default, following JSR-305.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.flex.spi;

import javax.annotation.ParametersAreNonnullByDefault;
