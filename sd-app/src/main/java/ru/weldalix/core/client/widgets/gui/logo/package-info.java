/**
 * Marks parameters in the logo package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.gui.logo;

import javax.annotation.ParametersAreNonnullByDefault;
