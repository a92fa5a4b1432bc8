/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.relobjpropertylist;

import javax.annotation.ParametersAreNonnullByDefault;
