/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.scheduler.forms.creators;

import javax.annotation.ParametersAreNonnullByDefault;
