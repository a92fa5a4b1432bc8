/**
 * Parameters throughout this package default to non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.converter;

import javax.annotation.ParametersAreNonnullByDefault;
