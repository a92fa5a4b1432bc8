/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.tree.dto;

import javax.annotation.ParametersAreNonnullByDefault;
