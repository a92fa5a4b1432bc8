/**
 * Marks method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.common.server.utils.html;

import javax.annotation.ParametersAreNonnullByDefault;
