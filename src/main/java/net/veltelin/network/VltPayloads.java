/*
 * Declares the custom payloads sent from the server to players. Hello carries a protocol number
 * and whether trades are sent, and Trades carries a list of per-villager Trade entries. Each
 * payload pairs a Type under the vlt namespace with a StreamCodec built by StreamCodec.composite.
 * That codec writes the fields in the listed order and reads them back through the record
 * constructor.
 */
package net.veltelin.network;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class VltPayloads {

    /**
     * The protocol value placed in every Hello.
     */
    public static final int PROTOCOL = 1;

    /** The most trades a single {@link Trades} packet carries. */
    public static final int MAX_TRADES_PER_PACKET = 256;

    private VltPayloads() {
    }

    public record Hello(int protocol, boolean sendsTrades) implements CustomPacketPayload {

        public static final Type<Hello> TYPE = new Type<>(Identifier.fromNamespaceAndPath("vlt", "hello"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Hello> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Hello::protocol,
                ByteBufCodecs.BOOL, Hello::sendsTrades,
                Hello::new);

        @Override
        public Type<Hello> type() {
            return TYPE;
        }
    }

    /**
     * Sparse and incremental: only villagers whose trades have changed are sent, and a villager
     * losing their profession is sent with no offer at all.
     */
    public record Trades(List<Trade> trades) implements CustomPacketPayload {

        public static final Type<Trades> TYPE = new Type<>(Identifier.fromNamespaceAndPath("vlt", "trades"));

        /**
         * The list codec is capped at MAX_TRADES_PER_PACKET, so a list longer than 256 is
         * rejected, and longer lists have to be split into batches first.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Trades> CODEC = StreamCodec.composite(
                Trade.CODEC.apply(ByteBufCodecs.list(MAX_TRADES_PER_PACKET)), Trades::trades,
                Trades::new);

        @Override
        public Type<Trades> type() {
            return TYPE;
        }
    }

    /**
     * An empty enchantment comes with level 0, both when no enchanted book is on offer and when
     * the villager is not a librarian.
     */
    public record Trade(UUID villager, boolean librarian, Optional<Identifier> enchantment, int level) {

        /**
         * On the wire, the UUID comes first, then the boolean, then a presence flag followed by
         * the identifier if there is one, and finally a VarInt level.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Trade> CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Trade::villager,
                ByteBufCodecs.BOOL, Trade::librarian,
                Identifier.STREAM_CODEC.apply(ByteBufCodecs::optional), Trade::enchantment,
                ByteBufCodecs.VAR_INT, Trade::level,
                Trade::new);
    }
}
