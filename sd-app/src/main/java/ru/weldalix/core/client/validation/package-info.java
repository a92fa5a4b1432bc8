/**
 * Treats method parameters throughout the validation package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.validation;

import javax.annotation.ParametersAreNonnullByDefault;
