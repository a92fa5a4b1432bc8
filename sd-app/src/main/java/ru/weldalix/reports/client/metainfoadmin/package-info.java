/**
 * Makes every parameter in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.metainfoadmin;

import javax.annotation.ParametersAreNonnullByDefault;
