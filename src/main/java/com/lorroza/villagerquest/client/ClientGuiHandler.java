/*
 * Adds a "Quest" button to every MerchantScreen once it finishes initialising on the client.
 * Clicking the button only sends a RequestQuestGuiPacket to the server through
 * NetworkHandler.INSTANCE.
 */
package com.lorroza.villagerquest.client;

import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.RequestQuestGuiPacket;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class ClientGuiHandler {

    @SubscribeEvent
    public static void onInitScreen(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof MerchantScreen) {
            // The position is offset from half of the screen's f_96543_ and f_96544_ values: with
            // 400 and 300 the 50 by 20 button lands at (280, 50).
            int buttonX = (event.getScreen().f_96543_ / 2) + 80;
            int buttonY = (event.getScreen().f_96544_ / 2) - 100;

            event.addListener(Button.m_253074_(Component.m_237113_("Quest"), b -> {
                NetworkHandler.INSTANCE.sendToServer(new RequestQuestGuiPacket());
            }).m_252987_(buttonX, buttonY, 50, 20).m_253136_());
        }
    }
}
