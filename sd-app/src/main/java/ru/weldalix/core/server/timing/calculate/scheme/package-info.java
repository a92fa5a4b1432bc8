/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.timing.calculate.scheme;

import javax.annotation.ParametersAreNonnullByDefault;
