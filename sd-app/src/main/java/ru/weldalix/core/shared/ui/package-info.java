/**
 * Makes method parameters in this UI package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.ui;

import javax.annotation.ParametersAreNonnullByDefault;
