@ParametersAreNonnullByDefault
package ru.weldalix.core.client.attr.presentation.examplevalue;

import javax.annotation.ParametersAreNonnullByDefault;
