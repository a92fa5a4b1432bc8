/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.dto.impl.catalogitems;

import javax.annotation.ParametersAreNonnullByDefault;
