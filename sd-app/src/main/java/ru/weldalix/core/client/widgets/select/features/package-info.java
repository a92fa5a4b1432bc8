/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.select.features;

import javax.annotation.ParametersAreNonnullByDefault;
