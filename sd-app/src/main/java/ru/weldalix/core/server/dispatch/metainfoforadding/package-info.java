/**
 * Makes method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.dispatch.metainfoforadding;

import javax.annotation.ParametersAreNonnullByDefault;
