/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.comet.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
