/**
 * Treats every parameter in this package as non-null by default for JSR-305 aware tools.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.shared.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
