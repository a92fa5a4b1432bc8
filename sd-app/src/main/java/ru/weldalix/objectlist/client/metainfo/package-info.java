/**
 * JSR-305 annotation that makes method parameters in this package non-null by default for tools
 * that read it.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.metainfo;

import javax.annotation.ParametersAreNonnullByDefault;
