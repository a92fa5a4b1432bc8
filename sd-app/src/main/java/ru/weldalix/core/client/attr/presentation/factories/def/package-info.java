/**
 * Makes parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.attr.presentation.factories.def;

import javax.annotation.ParametersAreNonnullByDefault;
