/**
 * Parameters across this package are non-null unless stated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.autobean.wrappers;

import javax.annotation.ParametersAreNonnullByDefault;
