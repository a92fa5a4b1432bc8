/**
 * Marks every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.mail.util;

import javax.annotation.ParametersAreNonnullByDefault;
