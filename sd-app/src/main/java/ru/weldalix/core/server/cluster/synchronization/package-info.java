/**
 * Makes every method parameter in this package non-null by default unless it is annotated
 * otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.cluster.synchronization;

import javax.annotation.ParametersAreNonnullByDefault;
