/**
 * Makes every method parameter in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.attr.presentation.validators;

import javax.annotation.ParametersAreNonnullByDefault;
