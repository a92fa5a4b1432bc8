/**
 * Makes parameters in this constraint package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.hibernate.constraint;

import javax.annotation.ParametersAreNonnullByDefault;
