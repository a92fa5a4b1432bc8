/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.export;

import javax.annotation.ParametersAreNonnullByDefault;
