/**
 * Реализация дерева мета-классов.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.dto.impl.metaclass;

import javax.annotation.ParametersAreNonnullByDefault;
