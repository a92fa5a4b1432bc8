/**
 * Makes parameters in this package non-null by default unless annotated.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended;

import javax.annotation.ParametersAreNonnullByDefault;
