/*
 * Stores the source of each command in CommandContextTracker.CURRENT_SOURCE when a command run
 * starts, and removes it when that run returns. Code reached while the command executes can then
 * tell who issued it. PlayerListMixin's name lookup is one such reader.
 */
package nl.calvovo.mixin;

import com.mojang.brigadier.ParseResults;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import nl.calvovo.clan.CommandContextTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Commands.class)
public class CommandsMixin {

    @Inject(method = "performCommand", at = @At("HEAD"))
    private void onPerformCommandHead(ParseResults<CommandSourceStack> parseResults, String command, CallbackInfo ci) {
        // When the parse result or its context is null, nothing is stored, and the return hook
        // still clears the tracker.
        if (parseResults != null && parseResults.getContext() != null) {
            CommandContextTracker.CURRENT_SOURCE.set(parseResults.getContext().getSource());
        }
    }

    @Inject(method = "performCommand", at = @At("RETURN"))
    private void onPerformCommandReturn(ParseResults<CommandSourceStack> parseResults, String command, CallbackInfo ci) {
        // Clearing on return keeps a finished command's source from being seen by a later lookup
        // that runs outside any command.
        CommandContextTracker.CURRENT_SOURCE.remove();
    }

    @Inject(method = "performPrefixedCommand", at = @At("HEAD"))
    private void onPerformPrefixedCommandHead(CommandSourceStack source, String command, CallbackInfo ci) {
        // The prefixed variant receives the source directly, so no parse-result null check applies
        // here.
        CommandContextTracker.CURRENT_SOURCE.set(source);
    }

    @Inject(method = "performPrefixedCommand", at = @At("RETURN"))
    private void onPerformPrefixedCommandReturn(CommandSourceStack source, String command, CallbackInfo ci) {
        CommandContextTracker.CURRENT_SOURCE.remove();
    }
}
