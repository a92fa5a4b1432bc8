/**
 * Method parameters throughout this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.mode.active.criteria;

import javax.annotation.ParametersAreNonnullByDefault;
