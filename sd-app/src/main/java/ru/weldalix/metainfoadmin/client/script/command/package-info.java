/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.script.command;

import javax.annotation.ParametersAreNonnullByDefault;
