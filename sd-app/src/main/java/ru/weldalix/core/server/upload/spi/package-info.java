/**
 * Every method parameter in this package defaults to non-null.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.upload.spi;

import javax.annotation.ParametersAreNonnullByDefault;
