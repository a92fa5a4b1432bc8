@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.dto.factory;

import javax.annotation.ParametersAreNonnullByDefault;
