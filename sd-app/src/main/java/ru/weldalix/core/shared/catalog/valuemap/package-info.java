/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.catalog.valuemap;

import javax.annotation.ParametersAreNonnullByDefault;
