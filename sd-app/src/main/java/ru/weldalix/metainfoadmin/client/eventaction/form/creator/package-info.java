/**
 * Makes parameters in this package non-null by default unless marked nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.eventaction.form.creator;

import javax.annotation.ParametersAreNonnullByDefault;
