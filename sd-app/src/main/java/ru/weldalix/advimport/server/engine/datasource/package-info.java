/**
 * Parameters throughout this package are treated as non-null unless a declaration says otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.server.engine.datasource;

import javax.annotation.ParametersAreNonnullByDefault;
