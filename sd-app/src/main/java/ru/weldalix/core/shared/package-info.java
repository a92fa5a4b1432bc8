/**
 * Parameters in this package default to non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared;

import javax.annotation.ParametersAreNonnullByDefault;
