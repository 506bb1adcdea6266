package net.minecraft.world.phys;

/** Stand-in for Minecraft's EntityHitResult; the host passes none. */
public class EntityHitResult {
}
