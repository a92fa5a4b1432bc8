/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.client.ui.objectlist;

import javax.annotation.ParametersAreNonnullByDefault;
