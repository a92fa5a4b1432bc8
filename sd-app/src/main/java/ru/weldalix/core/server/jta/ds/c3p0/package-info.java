/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.jta.ds.c3p0;

import javax.annotation.ParametersAreNonnullByDefault;
