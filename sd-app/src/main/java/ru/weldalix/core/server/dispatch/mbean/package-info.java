/**
 * Marks every parameter in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.dispatch.mbean;

import javax.annotation.ParametersAreNonnullByDefault;
