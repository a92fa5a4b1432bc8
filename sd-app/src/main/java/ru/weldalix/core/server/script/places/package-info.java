/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.script.places;

import javax.annotation.ParametersAreNonnullByDefault;
