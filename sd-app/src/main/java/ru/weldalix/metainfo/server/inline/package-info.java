/**
 * Treats method parameters in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.inline;

import javax.annotation.ParametersAreNonnullByDefault;
