/*
 * Carries command packets over a byte transport, resending until the peer acknowledges and
 * reassembling inbound frames into packets. Incoming bytes go from onDataReceived either straight
 * to the raw stream or into a queue drained by one background loop, started by the constructor.
 * That loop tells acknowledgements from data frames, wakes the pending sender on a matching ACK or
 * NAK, and emits one PacketData per TLV item of each completed packet. A single fair lock guards
 * the framer, the sending flag and the ACK result, so an outgoing send and an inbound reassembly
 * never run at the same time.
 */
package com.garmetor.wristband2.command;

import com.garmetor.wristband2.internal.common.CancelToken;
import com.garmetor.wristband2.internal.connection.BaseCommandTransport;
import com.garmetor.wristband2.bean.ConnectionState;
import com.garmetor.wristband2.exceptions.AckException;
import com.garmetor.wristband2.packet.PacketData;
import com.garmetor.wristband2.utils.WristbandLog;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class TransportLayer extends BaseCommandTransport {
    private static final String TAG = "TransportLayer";
    private static final boolean DEBUG = false;

    private static final int MAX_RETRIES = 3;
    private static final int ACK_TIMEOUT_MS = 5000;
    private static final int POLL_TIMEOUT_MS = 10000;

    private final PacketFramer framer = new PacketFramer();
    /**
     * Fair ordering means threads waiting for the lock, including senders waking from await, take
     * it roughly in arrival order.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    private final Condition ackCondition = lock.newCondition();
    private final AtomicInteger sequenceId = new AtomicInteger();
    /**
     * Holds at most 64 chunks; when it is full, put in onDataReceived blocks the thread that
     * delivers the data.
     */
    private final ArrayBlockingQueue<byte[]> receiveQueue = new ArrayBlockingQueue<>(64);
    /**
     * Written by the receive loop and read by sendPacket, always under lock; true only after an
     * ACK whose sequence id matches the send in progress.
     */
    private boolean ackReceived;
    private boolean sending;

    private final Scheduler scheduler = Schedulers.newThread();

    private ConnectionState connectionState = ConnectionState.DISCONNECTED;
    private String connectedAddress;

    private final PublishSubject<PacketData> packetSubject = PublishSubject.create();
    private final PublishSubject<byte[]> rawSubject = PublishSubject.create();
    private final PublishSubject<BleDisconnectedException> disconnectSubject = PublishSubject.create();

    public TransportLayer() {
        // The executor's only thread runs receiveLoop for the life of the object, since the loop
        // never returns.
        Executors.newSingleThreadExecutor().submit(this::receiveLoop);
    }

    private void signalWaiters() {
        lock.lock();
        try {
            ackCondition.signalAll();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * A write failure is only printed; the receive loop keeps going.
     */
    private void sendAck(boolean nak, int seqId) {
        byte[] ackBytes = PacketFramer.buildAck(nak, seqId);
        try {
            writeData(ackBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An interrupted sleep still emits the packet, just earlier.
     */
    private void delayThenEmit(long millis, PacketData data) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        packetSubject.onNext(data);
    }

    private void receiveLoop() {
        while (true) {
            boolean inProgress = false;
            try {
                lock.lock();
                // Reading the framer state under the lock chooses how long the next wait may last.
                inProgress = framer.isAssembling();
            } finally {
                lock.unlock();
            }

            byte[] data = null;
            try {
                if (!inProgress) {
                    // Idle, wait indefinitely
                    data = receiveQueue.take();
                } else {
                    // In the middle of a packet, wait only POLL_TIMEOUT_MS
                    data = receiveQueue.poll(POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    // A mid-packet silence of 10 s discards the partial frame and sends a NAK for
                    // the sequence id the framer reports.
                    if (data == null) {
                        // Timeout while waiting for the next frame
                        lock.lock();
                        try {
                            framer.reset();
                        } finally {
                            lock.unlock();
                        }
                        sendAck(true, framer.getSequenceId());
                        continue;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Reached with null after an interrupted take or poll, so the loop simply waits again.
            if (data == null || data.length == 0) continue;

            lock.lock();
            try {
                PacketFramer.AckPacket ackPacket = PacketFramer.parseAck(data);
                if (ackPacket != null) {
                    if (sending) {
                        // An ACK counts only while a send is waiting and its sequence id is the
                        // one being sent; a NAK sets ackReceived to false, so sendPacket resends.
                        if (sequenceId.get() == ackPacket.getSequenceId()) {
                            ackReceived = !ackPacket.isNak();
                            ackCondition.signalAll();
                        } else {
                            WristbandLog.w("receive ack error:sequenceId except " + sequenceId.get() + " but " + ackPacket.getSequenceId());
                        }
                    } else {
                        WristbandLog.w("receive ack error:not isSending");
                    }
                } else {
                    int framerRes = framer.feed(data);
                    // A result of 1 means a whole packet is assembled, and 2 means framing failed;
                    // any other value means more frames are needed.
                    if (framerRes == 1) {
                        // packet complete: acknowledge it and emit its items
                        byte[] assembledFrame = framer.takeAssembled();
                        // The ACK goes out before the packet is parsed, so even a packet that
                        // yields no items is acknowledged.
                        sendAck(false, framer.getSequenceId());

                        if (assembledFrame != null && assembledFrame.length > 0) {
                            CmdPacket cmdPacket = CmdPacket.parse(assembledFrame);
                            if (cmdPacket != null) {
                                for (TlvItem tlvItem : cmdPacket.getPackets()) {
                                    PacketData packetData = new PacketData();
                                    packetData.setCmdId(cmdPacket.getCmdId());
                                    packetData.setKeyId(tlvItem.getKeyId());
                                    packetData.setKeyData(tlvItem.getKeyData());
                                    packetSubject.onNext(packetData);
                                }
                            }
                        }
                    } else if (framerRes == 2) {
                        // framing failed: reply with a NAK
                        sendAck(true, framer.getSequenceId());
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public void onConnectionStateChanged(ConnectionState state) {
        if (state == ConnectionState.CONNECTED) {
            // Each connection restarts outgoing numbering at 1 and leaves raw mode.
            sequenceId.set(1);
            rawMode = false;
            connectedAddress = getConnectedAddress();
        } else if (state == ConnectionState.DISCONNECTED) {
            if (connectionState == ConnectionState.CONNECTED) {
                // Runs on its own thread so this callback does not wait for the lock; a sender
                // blocked in await wakes early and sees no ACK.
                new Thread(this::signalWaiters).start();
            }
            // Sent for every DISCONNECTED state, even a repeated one.
            disconnectSubject.onNext(new BleDisconnectedException(connectedAddress));
        }
        connectionState = state;
    }

    public void emitDelayed(PacketData data, long millis) {
        new Thread(() -> delayThenEmit(millis, data)).start();
    }

    /**
     * Sends cmd as a single TLV item in a new command packet and returns once it is acknowledged,
     * or silently if cancelToken is cancelled before sending starts. Throws the write exception,
     * or AckException when every attempt goes unanswered.
     */
    public void sendPacket(PacketData cmd, CancelToken cancelToken) throws Exception {
        byte[] packetContent = TlvItem.build(cmd.getKeyId(), cmd.getKeyData());
        byte[] commandData = CmdPacket.build(cmd.getCmdId(), packetContent);

        lock.lock();
        try {
            // Waits in 500 ms steps so cancellation is noticed while another send or an inbound
            // packet is in progress; await releases the lock so the receive loop can proceed.
            while (sending || framer.isAssembling()) {
                if (cancelToken.isCancelled()) return;
                ackCondition.await(500, TimeUnit.MILLISECONDS);
            }
            if (cancelToken.isCancelled()) return;

            final int seqId = sequenceId.get();
            sending = true;

            byte[] framedPacket = PacketFramer.wrap(commandData, seqId);
            ackReceived = false;
            int attempts = 0;
            Exception sendException = null;
            do {
                try {
                    writeData(framedPacket);
                    // Waits up to 5 s; await also returns on a NAK, on a disconnect signal or with
                    // no signal at all, and the loop condition then checks ackReceived.
                    ackCondition.await(ACK_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    sendException = e;
                    // Ends the loop after this pass: attempts becomes 4, which is above the limit.
                    attempts = MAX_RETRIES;
                }
                attempts++;
            } while (!ackReceived && attempts < MAX_RETRIES && !cancelToken.isCancelled());

            sending = false;
            // The next send gets a new sequence id whether this one succeeded, failed or was
            // cancelled.
            sequenceId.incrementAndGet();

            if (sendException != null) throw sendException;
            if (!ackReceived) throw new AckException(framedPacket);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Volatile because the data callback reads it on a thread other than the one that sets it.
     */
    private volatile boolean rawMode;

    public void setRawMode(boolean rawMode) {
        this.rawMode = rawMode;
    }

    @Override
    public final void onDataReceived(byte[] data) {
        if (rawMode) {
            rawSubject.onNext(data);
        } else {
            try {
                // In raw mode nothing reaches the queue, so the framer and ACK matching are
                // skipped.
                receiveQueue.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public Observable<PacketData> observePacketsAndErrors() {
        // A disconnect ends the merged stream with an error; the subjects do not replay, so only
        // later events reach a subscriber.
        return Observable.merge(this.<PacketData>disconnectErrors(), packetSubject)
                .observeOn(scheduler);
    }

    /** Each disconnect as an error, typed for the stream it is merged into. */
    private <T> Observable<T> disconnectErrors() {
        // Each BleDisconnectedException becomes an Observable that fails at once, so nothing else
        // flows through it.
        return disconnectSubject.flatMap(Observable::error);
    }

    public Observable<PacketData> observePackets() {
        // Never sees disconnect errors, only packets, delivered on the scheduler rather than on
        // the receive thread.
        return packetSubject.observeOn(scheduler);
    }

    public Observable<byte[]> observeRawData() {
        return Observable.merge(this.<byte[]>disconnectErrors(), rawSubject)
                .observeOn(scheduler);
    }

    public Scheduler getScheduler() {
        return scheduler;
    }
}
