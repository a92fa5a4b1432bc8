/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.timer.forms;

import javax.annotation.ParametersAreNonnullByDefault;
