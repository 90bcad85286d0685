// Stand-in for Brigadier's CommandDispatcher: walks the registered builders word by word.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs a typed line (without its "/") for the source and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(input, source, arguments);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The words a client would be offered for the last, partly typed word of the line. */
    public List<String> getCompletionSuggestions(String input, S source) {
        // Takes the raw line and returns a plain list, while Brigadier's dispatcher takes
        // ParseResults and returns a CompletableFuture of Suggestions.
        int cut = input.lastIndexOf(' ');
        String partial = input.substring(cut + 1);
        Map<String, Object> arguments = new HashMap<>();
        List<String> words = new ArrayList<>();
        try {
            ArgumentBuilder<S, ?> node = walk(input.substring(0, Math.max(cut, 0)), source, arguments);
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (!child.getRequirement().test(source)) continue;
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    words.add(literal.getLiteral());
                } else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
                    // The child hangs under a node for S, so its provider takes S too.
                    @SuppressWarnings("unchecked")
                    SuggestionProvider<S> provider = (SuggestionProvider<S>) argument.getSuggestionsProvider();
                    words.addAll(provider.getSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder())
                            .join().getList());
                }
            }
        } catch (CommandSyntaxException e) {
            // A line that does not parse up to the last word offers nothing.
        }
        // Every word is filtered here by a case-sensitive prefix; Brigadier leaves argument
        // suggestions to the provider and matches literals ignoring case.
        words.removeIf(word -> !word.startsWith(partial));
        return words;
    }

    private ArgumentBuilder<S, ?> walk(String input, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        // The line is split on whitespace and children are tried in the order added, while
        // Brigadier takes a matching literal before any argument.
        for (String word : input.isBlank() ? List.<String>of() : Arrays.asList(input.trim().split("\\s+"))) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException refused = null;
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (!child.getRequirement().test(source)) continue;
                if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                    next = child;
                    break;
                }
                if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        refused = e;
                    }
                }
            }
            if (next == null) {
                throw refused != null ? refused : new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
        }
        return node;
    }
}
