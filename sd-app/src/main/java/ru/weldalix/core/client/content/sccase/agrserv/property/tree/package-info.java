/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.content.sccase.agrserv.property.tree;

import javax.annotation.ParametersAreNonnullByDefault;
