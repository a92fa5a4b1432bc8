/**
 * Makes method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.server.engine.converters;

import javax.annotation.ParametersAreNonnullByDefault;
