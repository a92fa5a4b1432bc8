/**
 * Makes parameters in this formatters package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.tree.formatters;

import javax.annotation.ParametersAreNonnullByDefault;
