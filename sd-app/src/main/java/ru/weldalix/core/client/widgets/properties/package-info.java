/**
 * Parameters in this package are treated as non-null unless annotated otherwise, so null arguments
 * must be marked explicitly.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.properties;

import javax.annotation.ParametersAreNonnullByDefault;
