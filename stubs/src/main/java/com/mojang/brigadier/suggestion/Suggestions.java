package com.mojang.brigadier.suggestion;

import java.util.List;

/** Stand-in for Brigadier's Suggestions: the texts offered. */
public record Suggestions(List<String> list) {}
