/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.client.navtree.settings.process;

import javax.annotation.ParametersAreNonnullByDefault;
