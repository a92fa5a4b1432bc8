/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.server;

import javax.annotation.ParametersAreNonnullByDefault;
