/**
 * Makes parameters in this shared package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.shared;

import javax.annotation.ParametersAreNonnullByDefault;
