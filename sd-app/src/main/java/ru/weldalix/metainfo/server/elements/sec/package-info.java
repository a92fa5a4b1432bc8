/**
 * Treats method parameters in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.elements.sec;

import javax.annotation.ParametersAreNonnullByDefault;
