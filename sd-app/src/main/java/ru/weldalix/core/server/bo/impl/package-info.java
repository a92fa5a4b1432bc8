/**
 * Treats method parameters in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.bo.impl;

import javax.annotation.ParametersAreNonnullByDefault;
