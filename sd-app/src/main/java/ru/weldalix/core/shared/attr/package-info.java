/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.attr;

import javax.annotation.ParametersAreNonnullByDefault;
