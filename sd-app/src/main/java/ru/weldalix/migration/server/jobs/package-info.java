/**
 * Every parameter in this package is treated as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.migration.server.jobs;

import javax.annotation.ParametersAreNonnullByDefault;
