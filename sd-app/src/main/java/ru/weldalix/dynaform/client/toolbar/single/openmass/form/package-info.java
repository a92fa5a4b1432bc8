/**
 * Parameters in this package count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.single.openmass.form;

import javax.annotation.ParametersAreNonnullByDefault;
