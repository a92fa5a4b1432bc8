/**
 * Method parameters in this package are treated as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.content.factory;

import javax.annotation.ParametersAreNonnullByDefault;
