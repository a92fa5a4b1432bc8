/**
 * Makes method parameters in this package non-null by default, unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.common.client.settings;

import javax.annotation.ParametersAreNonnullByDefault;
