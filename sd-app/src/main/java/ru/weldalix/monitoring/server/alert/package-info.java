/**
 * Marks every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.monitoring.server.alert;

import javax.annotation.ParametersAreNonnullByDefault;
