/**
 * Makes every method parameter in this package non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.adapter;

import javax.annotation.ParametersAreNonnullByDefault;
