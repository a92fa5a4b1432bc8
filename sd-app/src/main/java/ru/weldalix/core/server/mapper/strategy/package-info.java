/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.mapper.strategy;

import javax.annotation.ParametersAreNonnullByDefault;
