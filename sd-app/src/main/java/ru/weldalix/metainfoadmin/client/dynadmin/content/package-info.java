/**
 * Makes parameters in the content package non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content;

import javax.annotation.ParametersAreNonnullByDefault;
