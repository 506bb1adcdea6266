package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's Commands: the server's dispatcher, filled through
 * CommandRegistrationCallback when it is made. A command that fails to parse or run gives its
 * source a failure message.
 */
public class Commands {
    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands(CommandSelection selection, CommandBuildContext context) {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, context, selection);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String plain = command.startsWith("/") ? command.substring(1) : command;
        performCommand(dispatcher.parse(plain, source), plain);
    }

    public void performCommand(ParseResults<CommandSourceStack> parseResults, String command) {
        // Only syntax errors become a failure message here, and any other exception reaches the
        // caller, whereas Minecraft reports it to the source as a failed command.
        try {
            dispatcher.execute(parseResults);
        } catch (CommandSyntaxException e) {
            parseResults.getContext().getSource().sendFailure(Component.literal(e.getMessage()));
        }
    }
}
