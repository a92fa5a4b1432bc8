/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.client.factory;

import javax.annotation.ParametersAreNonnullByDefault;
