/**
 * Makes parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.plannedevent.events;

import javax.annotation.ParametersAreNonnullByDefault;
