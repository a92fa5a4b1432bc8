/**
 * Treats every parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.hibernate.uuid;

import javax.annotation.ParametersAreNonnullByDefault;
