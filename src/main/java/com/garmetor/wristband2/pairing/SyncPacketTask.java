/*
 * Builds a sync packet and sends it over the transport layer, then completes the emitter. Any
 * Exception from building or sending becomes an error on the emitter. The cancel token is released
 * on both paths before the emitter is signalled.
 */
package com.garmetor.wristband2.pairing;

import com.garmetor.wristband2.internal.task.PacketTask;
import com.garmetor.wristband2.internal.task.CancelToken;
import com.garmetor.wristband2.command.TransportLayer;
import com.garmetor.wristband2.packet.PacketData;

import io.reactivex.ObservableEmitter;

public class SyncPacketTask extends PacketTask {

    public SyncPacketTask(TransportLayer transportLayer) {
        super(transportLayer);
    }

    @Override
    public void execute(ObservableEmitter emitter, CancelToken cancelToken) throws Throwable {
        try {
            PacketData packetData = PacketFactory.createSyncPacket();
            transportLayer.sendPacket(packetData, cancelToken);

            cancelToken.release();
            emitter.onComplete();
        } catch (Exception e) {
            cancelToken.release();
            emitter.tryOnError(e);
        }
    }
}
