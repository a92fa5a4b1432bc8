/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.monitoring.client.admin.alert.commands;

import javax.annotation.ParametersAreNonnullByDefault;
