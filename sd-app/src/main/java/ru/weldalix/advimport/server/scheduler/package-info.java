/**
 * Makes parameters in the scheduler package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.server.scheduler;

import javax.annotation.ParametersAreNonnullByDefault;
