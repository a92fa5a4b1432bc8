/**
 * Method parameters in this package default to non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.client.components.tablelist.filtration.and;

import javax.annotation.ParametersAreNonnullByDefault;
