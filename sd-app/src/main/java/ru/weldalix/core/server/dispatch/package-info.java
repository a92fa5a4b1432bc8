/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
