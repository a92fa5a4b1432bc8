/**
 * Makes every parameter in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.catalog;

import javax.annotation.ParametersAreNonnullByDefault;
