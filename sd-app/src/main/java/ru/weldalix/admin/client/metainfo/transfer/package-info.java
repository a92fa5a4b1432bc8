/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.client.metainfo.transfer;

import javax.annotation.ParametersAreNonnullByDefault;
