/**
 * Method parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.license;

import javax.annotation.ParametersAreNonnullByDefault;
