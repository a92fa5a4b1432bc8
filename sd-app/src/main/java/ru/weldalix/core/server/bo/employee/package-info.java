/**
 * Declares method parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.bo.employee;

import javax.annotation.ParametersAreNonnullByDefault;
