/**
 * Method parameters declared in this package are non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.monitoring;

import javax.annotation.ParametersAreNonnullByDefault;
