/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.plannedevent.events.listeners;

import javax.annotation.ParametersAreNonnullByDefault;
