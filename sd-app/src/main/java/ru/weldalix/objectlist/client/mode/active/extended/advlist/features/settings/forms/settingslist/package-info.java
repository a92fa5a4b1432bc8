/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist;

import javax.annotation.ParametersAreNonnullByDefault;
