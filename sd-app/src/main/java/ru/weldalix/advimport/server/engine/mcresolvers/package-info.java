/**
 * Makes parameters in this resolver package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.server.engine.mcresolvers;

import javax.annotation.ParametersAreNonnullByDefault;
