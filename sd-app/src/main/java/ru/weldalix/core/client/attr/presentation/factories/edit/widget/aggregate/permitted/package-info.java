/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.permitted;

import javax.annotation.ParametersAreNonnullByDefault;
