/**
 * Method and constructor parameters in this package are treated as non-null unless annotated
 * otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.content.massproblems;

import javax.annotation.ParametersAreNonnullByDefault;
