/**
 * Treats all parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.listeditor;

import javax.annotation.ParametersAreNonnullByDefault;
