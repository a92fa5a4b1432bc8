/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore;

import javax.annotation.ParametersAreNonnullByDefault;
