/**
 * Makes parameters in this package non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.attr.presentation.examplewidget.view;

import javax.annotation.ParametersAreNonnullByDefault;
