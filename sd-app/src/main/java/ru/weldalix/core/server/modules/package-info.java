/**
 * Makes every parameter in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.modules;

import javax.annotation.ParametersAreNonnullByDefault;
