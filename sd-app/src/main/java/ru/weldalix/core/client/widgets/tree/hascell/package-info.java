/**
 * Makes parameters in this hascell package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.tree.hascell;

import javax.annotation.ParametersAreNonnullByDefault;
