/**
 * Treats method parameters of types in this package as non-null unless they are marked nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.engine.classic.core.modules.misc.datafactory.sql;

import javax.annotation.ParametersAreNonnullByDefault;
