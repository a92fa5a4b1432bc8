/**
 * Parameters of methods in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.client.events;

import javax.annotation.ParametersAreNonnullByDefault;
