@ParametersAreNonnullByDefault
package ru.weldalix.core.client.content.property;

import javax.annotation.ParametersAreNonnullByDefault;
