/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.metainfoadmin.content.params.form;

import javax.annotation.ParametersAreNonnullByDefault;
