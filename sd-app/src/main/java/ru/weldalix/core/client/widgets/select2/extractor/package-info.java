/**
 * Marks every parameter in the extractor package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.select2.extractor;

import javax.annotation.ParametersAreNonnullByDefault;
