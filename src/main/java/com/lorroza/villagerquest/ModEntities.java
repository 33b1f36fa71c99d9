/*
 * Creates a deferred register for entity types under the "villagerquest" namespace, and adds no
 * entity types to it.
 */
package com.lorroza.villagerquest;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "villagerquest");

}
