/**
 * Treats every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import javax.annotation.ParametersAreNonnullByDefault;
