/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.single.changepass;

import javax.annotation.ParametersAreNonnullByDefault;
