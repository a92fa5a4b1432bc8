/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings;

import javax.annotation.ParametersAreNonnullByDefault;
