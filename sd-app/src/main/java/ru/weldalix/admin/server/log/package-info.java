/**
 * Treats every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.server.log;

import javax.annotation.ParametersAreNonnullByDefault;
