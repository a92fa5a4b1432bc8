/**
 * Parameters in this package are treated as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.single;

import javax.annotation.ParametersAreNonnullByDefault;
