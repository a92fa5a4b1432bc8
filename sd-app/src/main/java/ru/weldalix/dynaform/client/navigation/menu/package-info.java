/**
 * Makes parameters of the menu classes non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.navigation.menu;

import javax.annotation.ParametersAreNonnullByDefault;
