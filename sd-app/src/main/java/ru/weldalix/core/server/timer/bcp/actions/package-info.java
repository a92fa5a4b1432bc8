/**
 * Treats parameters in this actions package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.timer.bcp.actions;

import javax.annotation.ParametersAreNonnullByDefault;
