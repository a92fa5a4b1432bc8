/**
 * Treats method parameters in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.dto.datasource;

import javax.annotation.ParametersAreNonnullByDefault;
