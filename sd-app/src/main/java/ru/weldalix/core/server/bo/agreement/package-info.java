/**
 * Treats every method parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.bo.agreement;

import javax.annotation.ParametersAreNonnullByDefault;
