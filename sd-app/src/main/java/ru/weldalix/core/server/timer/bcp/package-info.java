/**
 * Treats parameters in this timer bcp package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.timer.bcp;

import javax.annotation.ParametersAreNonnullByDefault;
