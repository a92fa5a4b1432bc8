/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.content;

import javax.annotation.ParametersAreNonnullByDefault;
