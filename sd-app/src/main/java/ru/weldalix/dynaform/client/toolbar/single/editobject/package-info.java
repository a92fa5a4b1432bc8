/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.single.editobject;

import javax.annotation.ParametersAreNonnullByDefault;
