/**
 * Parameters in this package are treated as non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.properties.container.elements;

import javax.annotation.ParametersAreNonnullByDefault;
