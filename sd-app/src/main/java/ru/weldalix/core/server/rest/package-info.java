/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.rest;

import javax.annotation.ParametersAreNonnullByDefault;
