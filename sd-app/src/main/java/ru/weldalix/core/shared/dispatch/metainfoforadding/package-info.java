/**
 * Makes the parameters of this package's methods non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.dispatch.metainfoforadding;

import javax.annotation.ParametersAreNonnullByDefault;
