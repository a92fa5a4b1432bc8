@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.edit;

import javax.annotation.ParametersAreNonnullByDefault;
