/**
 * Method parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.dispatchasync;

import javax.annotation.ParametersAreNonnullByDefault;
