package net.minecraft.world.level.block.entity;

/** Stand-in for Minecraft's BlockEntity: the data a block keeps, such as a chest's. */
public class BlockEntity {
}
