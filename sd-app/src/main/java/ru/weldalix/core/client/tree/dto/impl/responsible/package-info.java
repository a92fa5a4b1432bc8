/**
 * Treats every method parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.dto.impl.responsible;

import javax.annotation.ParametersAreNonnullByDefault;
