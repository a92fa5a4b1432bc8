@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import javax.annotation.ParametersAreNonnullByDefault;
