/**
 * Makes every method parameter in this operations package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.bcp.server.operations;

import javax.annotation.ParametersAreNonnullByDefault;
