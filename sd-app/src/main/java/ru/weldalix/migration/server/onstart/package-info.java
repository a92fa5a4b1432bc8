/**
 * Makes every method parameter in this package non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.migration.server.onstart;

import javax.annotation.ParametersAreNonnullByDefault;
