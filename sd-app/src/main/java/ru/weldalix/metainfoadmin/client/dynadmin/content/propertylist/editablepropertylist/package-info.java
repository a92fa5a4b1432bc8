/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.editablepropertylist;

import javax.annotation.ParametersAreNonnullByDefault;
