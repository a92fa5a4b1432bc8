/**
 * Makes method parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.metainfoadmin.tmpls.command;

import javax.annotation.ParametersAreNonnullByDefault;
