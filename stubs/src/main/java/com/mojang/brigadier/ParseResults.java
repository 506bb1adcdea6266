package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

/** Stand-in for Brigadier's ParseResults: the parsed context, and the error if parsing failed. */
public class ParseResults<S> {
    private final CommandContext<S> context;
    private final String error;

    public ParseResults(CommandContext<S> context, String error) {
        this.context = context;
        this.error = error;
    }

    public CommandContext<S> getContext() { return context; }
    public String getError() { return error; }
}
