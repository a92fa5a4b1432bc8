/**
 * Method parameters in this package are non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.escalation.bcp;

import javax.annotation.ParametersAreNonnullByDefault;
