/**
 * Treats every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.script.places;

import javax.annotation.ParametersAreNonnullByDefault;
