/**
 * Marks every method parameter in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.shared.config.datasource;

import javax.annotation.ParametersAreNonnullByDefault;
