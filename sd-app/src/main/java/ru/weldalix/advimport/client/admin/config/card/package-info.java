/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.client.admin.config.card;

import javax.annotation.ParametersAreNonnullByDefault;
