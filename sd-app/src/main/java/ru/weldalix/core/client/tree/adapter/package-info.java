/**
 * Makes every method parameter in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.adapter;

import javax.annotation.ParametersAreNonnullByDefault;
