/**
 * Makes method parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.client.admin;

import javax.annotation.ParametersAreNonnullByDefault;
