/**
 * Marks parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.navigation.menu.items.widgets;

import javax.annotation.ParametersAreNonnullByDefault;
