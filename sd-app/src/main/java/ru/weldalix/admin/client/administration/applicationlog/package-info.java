/**
 * Marks parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.client.administration.applicationlog;

import javax.annotation.ParametersAreNonnullByDefault;
