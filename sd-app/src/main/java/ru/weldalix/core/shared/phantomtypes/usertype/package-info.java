/**
 * Treats every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.phantomtypes.usertype;

import javax.annotation.ParametersAreNonnullByDefault;
