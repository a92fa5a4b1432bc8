/**
 * Marks every parameter in the multi-select package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.select2.multi;

import javax.annotation.ParametersAreNonnullByDefault;
