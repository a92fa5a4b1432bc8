/**
 * Marks every method parameter in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.theme.scheme5;

import javax.annotation.ParametersAreNonnullByDefault;
