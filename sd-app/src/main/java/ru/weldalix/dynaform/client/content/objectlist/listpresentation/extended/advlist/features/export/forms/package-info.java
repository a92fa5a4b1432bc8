/**
 * Makes every parameter in this package non-null by default; nullable parameters must be annotated
 * as such.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist.features.export.forms;

import javax.annotation.ParametersAreNonnullByDefault;
