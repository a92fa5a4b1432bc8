/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.spi.store.jxb;

import javax.annotation.ParametersAreNonnullByDefault;
