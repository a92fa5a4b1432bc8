/**
 * Marks method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.shared.config;

import javax.annotation.ParametersAreNonnullByDefault;
