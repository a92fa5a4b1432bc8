/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.mapper.impl;

import javax.annotation.ParametersAreNonnullByDefault;
