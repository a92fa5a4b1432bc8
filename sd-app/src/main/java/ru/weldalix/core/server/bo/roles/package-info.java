/**
 * Treats every parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.bo.roles;

import javax.annotation.ParametersAreNonnullByDefault;
