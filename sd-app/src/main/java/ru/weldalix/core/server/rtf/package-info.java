/**
 * Makes method parameters of this package non-null by default unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.rtf;

import javax.annotation.ParametersAreNonnullByDefault;
