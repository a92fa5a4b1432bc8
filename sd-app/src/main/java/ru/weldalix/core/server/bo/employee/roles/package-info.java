/**
 * Every parameter in this package's types is treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.bo.employee.roles;

import javax.annotation.ParametersAreNonnullByDefault;
