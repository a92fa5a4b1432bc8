/**
 * Makes method parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.spi.store;

import javax.annotation.ParametersAreNonnullByDefault;
