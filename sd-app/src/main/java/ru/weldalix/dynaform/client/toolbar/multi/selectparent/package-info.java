@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import javax.annotation.ParametersAreNonnullByDefault;
