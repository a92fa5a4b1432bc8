/**
 * Treats this package's parameters as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.layout;

import javax.annotation.ParametersAreNonnullByDefault;
