/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.metainfoadmin.content.params.command;

import javax.annotation.ParametersAreNonnullByDefault;
