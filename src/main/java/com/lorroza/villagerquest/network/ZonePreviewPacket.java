package com.lorroza.villagerquest.network;

import com.lorroza.villagerquest.client.ZoneRenderHandler;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the server to set the client-side zone preview.
 *
 * <p>Two modes share this packet:
 * <ul>
 *   <li><b>Preview mode ({@code isPreview = true})</b> — only {@code corner1} is shown;
 *       the client's second corner is cleared.</li>
 *   <li><b>Full zone ({@code isPreview = false})</b> — both corners define the zone.</li>
 * </ul>
 * In full-zone mode, both-zero corners signal the client to clear the preview.</p>
 */
public class ZonePreviewPacket {

    /** Primary zone corner. */
    private final BlockPos corner1;

    /** Secondary zone corner; ignored in preview mode. */
    private final BlockPos corner2;

    /**
     * {@code true}  = single-corner preview.<br>
     * {@code false} = full zone (or clear, if both corners are zero).
     */
    private final boolean isPreview;

    public ZonePreviewPacket(@Nullable BlockPos corner1, @Nullable BlockPos corner2, boolean isPreview) {
        // Null corners map to the default BlockPos, so sending (null, null, false) produces the
        // "clear" signal checked in handle.
        this.corner1   = corner1 != null ? corner1 : BlockPos.f_121853_;
        this.corner2   = corner2 != null ? corner2 : BlockPos.f_121853_;
        this.isPreview = isPreview;
    }

    /** Decoder constructor. */
    public ZonePreviewPacket(FriendlyByteBuf buf) {
        // Both corners are always on the wire, even in preview mode where the second is ignored.
        this.corner1   = buf.m_130135_();
        this.corner2   = buf.m_130135_();
        this.isPreview = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(corner1);
        buf.m_130064_(corner2);
        buf.writeBoolean(isPreview);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (isPreview) {
                // Single-corner preview: only the first corner is set.
                ZoneRenderHandler.setPreviewCorner1(corner1);
                // The second corner is nulled explicitly so a corner left over from an earlier
                // full-zone packet is not drawn with the new preview.
                ZoneRenderHandler.setPreviewCorner2(null);
            } else {
                // Full zone or cleared state.
                if (corner1.equals(BlockPos.f_121853_) && corner2.equals(BlockPos.f_121853_)) {
                    ZoneRenderHandler.clearPreview();
                } else {
                    // Full zone box: set both corners normally.
                    ZoneRenderHandler.setPreviewCorner1(corner1);
                    ZoneRenderHandler.setPreviewCorner2(corner2);
                }
            }
        }));
        ctx.get().setPacketHandled(true);
        return true;
    }
}
