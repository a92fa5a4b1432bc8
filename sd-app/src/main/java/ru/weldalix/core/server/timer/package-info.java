/**
 * Marks method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.timer;

import javax.annotation.ParametersAreNonnullByDefault;
