/**
 * Method parameters in this package are treated as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.filestorage;

import javax.annotation.ParametersAreNonnullByDefault;
