/**
 * Makes method parameters in this package non-null by default, per JSR-305.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.wf;

import javax.annotation.ParametersAreNonnullByDefault;
