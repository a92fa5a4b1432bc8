/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.multi.add.bo.def;

import javax.annotation.ParametersAreNonnullByDefault;
