/**
 * Makes every parameter in this package non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.client.eventaction;

import javax.annotation.ParametersAreNonnullByDefault;
