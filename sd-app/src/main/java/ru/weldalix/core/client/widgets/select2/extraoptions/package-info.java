/**
 * Marks every parameter in the extra-options package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.select2.extraoptions;

import javax.annotation.ParametersAreNonnullByDefault;
