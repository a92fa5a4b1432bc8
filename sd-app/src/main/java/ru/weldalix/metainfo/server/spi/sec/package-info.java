/**
 * Treats parameters throughout this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.spi.sec;

import javax.annotation.ParametersAreNonnullByDefault;
