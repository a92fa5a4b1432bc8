/**
 * Treats parameters in the edit example factories package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.attr.presentation.examplewidget.edit;

import javax.annotation.ParametersAreNonnullByDefault;
