/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.autorize;

import javax.annotation.ParametersAreNonnullByDefault;
