/**
 * Makes method parameters in the group-list package non-null by default unless they are annotated
 * otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.grouplist;

import javax.annotation.ParametersAreNonnullByDefault;
