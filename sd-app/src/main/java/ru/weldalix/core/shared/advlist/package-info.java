/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.advlist;

import javax.annotation.ParametersAreNonnullByDefault;
