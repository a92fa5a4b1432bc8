/**
 * Marks method parameters throughout this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.listeditor.attribute;

import javax.annotation.ParametersAreNonnullByDefault;
