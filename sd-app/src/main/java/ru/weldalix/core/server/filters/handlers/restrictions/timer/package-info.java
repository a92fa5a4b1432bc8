/**
 * Method parameters in this package are non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.filters.handlers.restrictions.timer;

import javax.annotation.ParametersAreNonnullByDefault;
