/**
 * Marks every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.monitoring.server.advimport.datasource;

import javax.annotation.ParametersAreNonnullByDefault;
