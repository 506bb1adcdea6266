/*
 * Holds a command source per thread; each thread sees only its own value.
 */
package nl.calvovo.clan;

import net.minecraft.commands.CommandSourceStack;

public class CommandContextTracker {
    public static final ThreadLocal<CommandSourceStack> CURRENT_SOURCE = new ThreadLocal<>();
}
