/**
 * Makes every parameter in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.filters.handlers.simplesearch;

import javax.annotation.ParametersAreNonnullByDefault;
