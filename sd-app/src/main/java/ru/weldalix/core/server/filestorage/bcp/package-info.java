/**
 * Treats every method parameter in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.filestorage.bcp;

import javax.annotation.ParametersAreNonnullByDefault;
