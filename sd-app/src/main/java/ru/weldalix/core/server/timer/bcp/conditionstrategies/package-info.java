/**
 * Method parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.timer.bcp.conditionstrategies;

import javax.annotation.ParametersAreNonnullByDefault;
