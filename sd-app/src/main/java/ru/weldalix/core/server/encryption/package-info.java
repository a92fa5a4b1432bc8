/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.encryption;

import javax.annotation.ParametersAreNonnullByDefault;
