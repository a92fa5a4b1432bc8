/**
 * Treats every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.homepage;

import javax.annotation.ParametersAreNonnullByDefault;
