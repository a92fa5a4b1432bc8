@ParametersAreNonnullByDefault
package ru.weldalix.admin.client;

import javax.annotation.ParametersAreNonnullByDefault;
