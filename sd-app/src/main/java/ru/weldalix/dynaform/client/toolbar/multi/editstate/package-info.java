/**
 * Every parameter in this package counts as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.multi.editstate;

import javax.annotation.ParametersAreNonnullByDefault;
