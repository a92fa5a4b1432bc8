/**
 * Treats this package's parameters as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.layout.model;

import javax.annotation.ParametersAreNonnullByDefault;
