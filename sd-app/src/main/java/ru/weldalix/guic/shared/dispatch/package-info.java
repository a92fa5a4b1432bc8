/**
 * Method parameters in this package count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.shared.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
