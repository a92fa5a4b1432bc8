/**
 * Makes method parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.spi.imp;

import javax.annotation.ParametersAreNonnullByDefault;
