/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.advlist;

import javax.annotation.ParametersAreNonnullByDefault;
