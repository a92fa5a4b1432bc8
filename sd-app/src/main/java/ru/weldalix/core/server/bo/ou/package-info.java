/**
 * Treats every parameter in this package as non-null unless stated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.bo.ou;

import javax.annotation.ParametersAreNonnullByDefault;
