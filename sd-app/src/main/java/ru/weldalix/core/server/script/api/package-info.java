/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.script.api;

import javax.annotation.ParametersAreNonnullByDefault;
