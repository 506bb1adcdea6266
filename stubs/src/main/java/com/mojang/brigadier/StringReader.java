package com.mojang.brigadier;

/** Stand-in for Brigadier's StringReader: the command text and a cursor in it. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getRemaining() { return string.substring(cursor); }

    public String readRemaining() {
        String rest = getRemaining();
        cursor = string.length();
        return rest;
    }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        int end = string.indexOf(' ', cursor);
        if (end < 0) end = string.length();
        String word = string.substring(cursor, end);
        cursor = end;
        return word;
    }
}
