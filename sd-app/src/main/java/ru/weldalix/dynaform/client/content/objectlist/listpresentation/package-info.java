@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.content.objectlist.listpresentation;

import javax.annotation.ParametersAreNonnullByDefault;
