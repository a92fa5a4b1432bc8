/**
 * Makes method parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.mass;

import javax.annotation.ParametersAreNonnullByDefault;
