/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.spi.elements.wf;

import javax.annotation.ParametersAreNonnullByDefault;
