/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.client.admin.connections.card;

import javax.annotation.ParametersAreNonnullByDefault;
