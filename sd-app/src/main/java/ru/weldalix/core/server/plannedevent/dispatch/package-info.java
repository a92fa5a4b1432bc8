/**
 * Makes parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.plannedevent.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
