/**
 * Makes parameters of the navigation classes non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.navigation;

import javax.annotation.ParametersAreNonnullByDefault;
