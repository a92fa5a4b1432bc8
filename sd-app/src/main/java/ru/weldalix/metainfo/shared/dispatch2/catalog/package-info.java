/**
 * Makes parameters in this package non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import javax.annotation.ParametersAreNonnullByDefault;
