/**
 * Treats every parameter in this package as non-null unless annotated otherwise, following
 * JSR-305.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible;

import javax.annotation.ParametersAreNonnullByDefault;
