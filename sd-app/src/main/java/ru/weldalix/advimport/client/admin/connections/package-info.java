/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.client.admin.connections;

import javax.annotation.ParametersAreNonnullByDefault;
