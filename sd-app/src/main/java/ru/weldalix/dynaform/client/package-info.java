/**
 * Treats method parameters in this package as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client;

import javax.annotation.ParametersAreNonnullByDefault;
