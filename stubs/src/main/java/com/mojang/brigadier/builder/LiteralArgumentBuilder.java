package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;

/** Stand-in for Brigadier's LiteralArgumentBuilder: a fixed word. */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override protected LiteralArgumentBuilder<S> getThis() { return this; }

    @Override
    public boolean parse(StringReader reader, CommandContext<S> context) {
        return reader.readUnquotedString().equals(literal);
    }

    @Override
    public List<String> suggest(CommandContext<S> context, SuggestionsBuilder builder) {
        // The prefix test is case-sensitive here, while Brigadier's literal node compares in lower
        // case, so typing "Ab" would also suggest "ab".
        return literal.startsWith(builder.getRemaining()) ? List.of(literal) : List.of();
    }
}
