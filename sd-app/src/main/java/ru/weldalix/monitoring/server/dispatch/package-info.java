/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.monitoring.server.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
