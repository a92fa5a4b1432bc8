/**
 * Makes parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.server;

import javax.annotation.ParametersAreNonnullByDefault;
