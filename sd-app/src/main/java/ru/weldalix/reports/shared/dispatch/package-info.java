/**
 * Marks every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.shared.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
