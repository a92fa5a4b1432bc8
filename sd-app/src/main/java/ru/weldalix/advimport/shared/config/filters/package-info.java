/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.shared.config.filters;

import javax.annotation.ParametersAreNonnullByDefault;
