package com.lorroza.villagerquest.handler;

import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;

/**
 * Assigns a random name to villagers that lack one and makes it visible.
 * Safe to call every tick — exits immediately if the villager already has a name.
 */
public final class VillagerNameHelper {

    /**
     * Static-only helper and never instantiated.
     */
    private VillagerNameHelper() {}

    /**
     * One shared, unseeded generator. Draws are independent, so two villagers can get the same
     * name.
     */
    private static final Random RANDOM = new Random();

    private static final String[] NAMES = {
        "Aldric", "Bram", "Cora", "Doran", "Edda",
        "Finn", "Greta", "Hagen", "Isolde", "Joren",
        "Kira", "Lothar", "Mabel", "Nils", "Orla",
        "Pieter", "Quenna", "Rurik", "Sigrid", "Tobias",
        "Ulla", "Verena", "Wendel", "Yara", "Albrecht",
        "Berta", "Casimir", "Dagmar", "Emrick", "Frida",
        "Godric", "Helsa", "Ingmar", "Junia", "Klaus",
        "Lenvik", "Magda", "Norbert", "Ottilie", "Per",
        "Rosalind", "Stefan", "Thilda", "Ulric", "Volker", "Wilma"
    };

    /**
     * Gives the villager a random name if they don't already have one, and makes it visible.
     */
    public static void ensureNamed(Villager villager) {
        // Returns before drawing a name, so an existing name is never overwritten.
        if (villager.m_8077_()) return;
        // A uniform pick from the 46 names, with an index from 0 to 45.
        String name = NAMES[RANDOM.nextInt(NAMES.length)];
        villager.m_6593_(Component.m_237113_(name));
        villager.m_20340_(true);
    }
}
