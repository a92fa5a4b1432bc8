/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.regular;

import javax.annotation.ParametersAreNonnullByDefault;
