/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.scheduler.forms;

import javax.annotation.ParametersAreNonnullByDefault;
