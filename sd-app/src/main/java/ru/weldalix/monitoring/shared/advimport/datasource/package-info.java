/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.monitoring.shared.advimport.datasource;

import javax.annotation.ParametersAreNonnullByDefault;
