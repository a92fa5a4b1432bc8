/**
 * Treats every parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.navigation.menu.items;

import javax.annotation.ParametersAreNonnullByDefault;
