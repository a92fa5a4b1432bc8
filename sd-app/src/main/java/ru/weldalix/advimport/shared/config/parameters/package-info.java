/**
 * Parameters in this package default to non-null unless annotated.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.shared.config.parameters;

import javax.annotation.ParametersAreNonnullByDefault;
