/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server.session;

import javax.annotation.ParametersAreNonnullByDefault;
