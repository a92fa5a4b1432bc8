/**
 * Parameters here are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.engine.classic.core.modules.parser.data.sql;

import javax.annotation.ParametersAreNonnullByDefault;
