/**
 * Declares method parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.componform;

import javax.annotation.ParametersAreNonnullByDefault;
