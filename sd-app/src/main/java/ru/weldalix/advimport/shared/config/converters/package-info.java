/**
 * Declares method parameters in this package non-null unless they are annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.shared.config.converters;

import javax.annotation.ParametersAreNonnullByDefault;
