package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Animal: a peaceful mob, such as a cow. */
public class Animal extends Entity {
    public Animal(Level level) {
        super(level);
    }
}
