/**
 * Makes parameters in this column package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.hibernate.column;

import javax.annotation.ParametersAreNonnullByDefault;
