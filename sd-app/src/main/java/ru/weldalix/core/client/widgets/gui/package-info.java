/**
 * Makes parameters in this package non-null by default unless annotated.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.gui;

import javax.annotation.ParametersAreNonnullByDefault;
