/**
 * Makes parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.content.toolbar.display.buttons;

import javax.annotation.ParametersAreNonnullByDefault;
