/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.client.components;

import javax.annotation.ParametersAreNonnullByDefault;
