/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.dto.impl.bo.withfolders;

import javax.annotation.ParametersAreNonnullByDefault;
