/*
 * Registers literal builders as roots, walks them one part at a time for parsing and completion,
 * and hands the matched node's command to execute.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Brigadier's CommandDispatcher: a tree of literal and argument nodes, parsed one
 * space-separated part at a time, with completion suggestions for the last, partly typed part.
 */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public ParseResults<S> parse(String command, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = walk(command, context);
        if (node == null || node.getCommand() == null) {
            return new ParseResults<>(context, "Unknown or incomplete command: " + command);
        }
        context.setCommand(node.getCommand());
        return new ParseResults<>(context, null);
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getError() != null) throw new CommandSyntaxException(parse.getError());
        CommandContext<S> context = parse.getContext();
        return context.getCommand().run(context);
    }

    /** The suggestions for the text after the last space of a partly typed command. */
    public List<String> getCompletionSuggestions(String command, S source) {
        int lastSpace = command.lastIndexOf(' ');
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> children = roots;
        if (lastSpace >= 0) {
            ArgumentBuilder<S, ?> node = walk(command.substring(0, lastSpace), context);
            if (node == null) return List.of();
            children = node.getArguments();
        }
        String partial = command.substring(lastSpace + 1);
        List<String> suggestions = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : children) {
            suggestions.addAll(child.suggest(context, new SuggestionsBuilder(partial)));
        }
        return suggestions;
    }

    /** Follows the tree through the whole input; null when some part matches no node. */
    private ArgumentBuilder<S, ?> walk(String input, CommandContext<S> context) {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        String rest = input;
        while (!rest.isEmpty()) {
            ArgumentBuilder<S, ?> match = null;
            for (ArgumentBuilder<S, ?> child : children) {
                StringReader reader = new StringReader(rest);
                if (child.parse(reader, context)) {
                    // The first child that parses takes the input and its siblings are never
                    // tried, unlike Brigadier, which parses against every matching child and keeps
                    // the best result.
                    match = child;
                    rest = reader.getRemaining();
                    break;
                }
            }
            if (match == null || !(rest.isEmpty() || rest.startsWith(" "))) return null;
            rest = rest.isEmpty() ? rest : rest.substring(1);
            node = match;
            children = match.getArguments();
        }
        return node;
    }
}
