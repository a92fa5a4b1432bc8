/**
 * Parameters in the comment package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.multi.add.system.comment;

import javax.annotation.ParametersAreNonnullByDefault;
