/**
 * Method parameters of every type in this package are treated as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.elements.sec;

import javax.annotation.ParametersAreNonnullByDefault;
