/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.server.engine.customizer;

import javax.annotation.ParametersAreNonnullByDefault;
