/**
 * Marks parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.interfaze.navigation.menuitem;

import javax.annotation.ParametersAreNonnullByDefault;
